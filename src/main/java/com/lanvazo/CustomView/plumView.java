/*
 * A plain View subclass that adds only a context constructor.
 */
package com.lanvazo.CustomView;

import android.content.Context;
import android.view.View;

public class plumView extends View {

	public plumView(Context context) {
		super(context);
	}
}
