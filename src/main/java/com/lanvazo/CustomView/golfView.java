/*
 * A plain View subclass that adds only a context constructor.
 */
package com.lanvazo.CustomView;

import android.content.Context;
import android.view.View;

public class golfView extends View {

	public golfView(Context context) {
		super(context);
	}
}
