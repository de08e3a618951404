/*
 * Replaces startActivity and getActivity of LocalActivityManager for Robolectric tests. The child
 * activity is built from the intent's class, tied to the manager's parent, taken through create,
 * start, postCreate and resume, and stored under its id so that getActivity can return it later.
 */
package com.lanvazo.screens;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test plumbing: Robolectric cannot launch through ActivityThread.startActivityNow, which the
 * activity groups' LocalActivityManager uses; this starts the child as Robolectric does, with the
 * group as its parent, and keeps it under its id.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	@RealObject
	private LocalActivityManager real;
	/**
	 * Children by id. Starting again under the same id builds a new child and replaces the entry,
	 * and an unknown id gives null.
	 */
	private final Map<String, Activity> started = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> child = Robolectric.buildActivity(
					(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			// The manager's mParent is the group, and it is set both in the child's field and in
			// the child's shadow, so both report the group as the parent.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
			Shadows.shadowOf(child.get()).setParent(parent);
			child.get().getWindow().setContainer(parent.getWindow());
			// The lifecycle ends at resume, and the child's window is returned for the group to
			// place.
			child.create().start().postCreate(null).resume();
			started.put(id, child.get());
			return child.get().getWindow();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.get(id);
	}
}
