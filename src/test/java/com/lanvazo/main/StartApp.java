/*
 * Runs the whole app start in one test and reports on it instead of asserting anything. The
 * activity class is resolved from a launch intent or a named class and built through its full
 * setup, and the main looper is idled so that posted work runs. The report gives the activity and
 * Application classes, whether the database file exists at Database.DB_PATH plus DB_NAME, each
 * service started so far, and the visible texts that printTexts finds while walking the decor
 * view. Last, the view is drawn into an ARGB bitmap and compressed to PNG.
 */
package com.lanvazo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvazo.database.Database;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the replacement server, the Application of the manifest, then
 * the launcher activity or the one named by -Dstart.activity (with -Dstart.extras=k=v;k=v as string
 * extras). Prints the window's visible texts and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		server.StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("start.activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		// An empty property splits into one empty entry, which has no '=' and is skipped. Each
		// entry splits at its first '=', so "k=a=b" gives the key k and the value "a=b".
		for (String extra : System.getProperty("start.extras", "").split(";")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		// The class comes from the resolved component, so a launch intent and a named class are
		// handled alike. asSubclass throws a ClassCastException when the name is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + type.getName() + " in " + context.getClass().getName());
		System.out.println("Database " + Database.DB_PATH + Database.DB_NAME + (new File(Database.DB_PATH + Database.DB_NAME).exists() ? " copied" : " missing"));
		Thread.sleep(1000); // the activity starts its services from threads of its own
		// Each getNextStartedService call removes the intent it returns, so the loop empties the
		// queue and ends on null.
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			System.out.println("Service " + service.getComponent().getClassName());
		}
		printTexts(root);
		// createBitmap rejects a zero width or height, so a view that was never laid out still
		// gets a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start.png");
	}

	private static void printTexts(View view) {
		// The URL of a WebView is printed before the visibility check, so pages in hidden views
		// are reported too.
		if (view instanceof WebView) {
			System.out.println("  page " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		// A view that is not VISIBLE cuts off its whole subtree, children included; visible groups
		// are walked depth first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
