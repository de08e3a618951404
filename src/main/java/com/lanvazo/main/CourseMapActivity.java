/*
 * An empty activity subclass with only the default Activity behavior.
 */
package com.lanvazo.main;

import android.app.Activity;

public class CourseMapActivity extends Activity {
}
