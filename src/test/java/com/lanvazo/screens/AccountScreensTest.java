/*
 * Walks one new account from the coupon screen through registration, a repeated registration, a
 * wrong-password login and a good login, all against the replacement server. Each screen is built
 * from the intent that the previous screen recorded as started. The server's answers may come
 * after the click, so the helpers wait for the started intent or the alert dialog instead of
 * reading it at once.
 */
package com.lanvazo.screens;

import static com.lanvazo.screens.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvazo.account.AccountActivity;
import com.lanvazo.account.RegisterActivity;
import com.lanvazo.database.Database;
import com.lanvazo.main.CouponActivity;
import com.lanvazo.navilib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Coupon -> login / registration -> the menu, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Only the class name of the started intent is compared, so a string is enough here.
	 */
	private static final String MENU = "com.lanvazo.menu.MenuActivity";

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void couponSendsThisPackageOnToLoginAndRegistrationLandsOnTheMenu() {
		CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class).setup().get();
		Intent login = shadowOf(coupon).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(coupon.isFinishing());

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
		account.findViewById(R.id.button_activity_account_register).performClick();
		Intent register = shadowOf(account).getNextStartedActivity();
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
		// The nanoTime suffix gives each run a new address, so the first registration is not
		// refused as a repeat of an earlier run.
		String email = "new" + System.nanoTime() + "@golf.example";
		fill(form, R.id.edittext_activity_register_email_id, email);
		fill(form, R.id.edittext_activity_register_password, "secret1");
		fill(form, R.id.edittext_activity_register_confirm_password, "secret1");
		form.findViewById(R.id.button_activity_register_confirm).performClick();
		Intent menu = waitForStart(form);
		assertEquals(MENU, menu.getComponent().getClassName());
		// Registration leaves the member number in the LIFE_MEMBER preferences. The default "0"
		// makes a missing entry fail the check.
		assertTrue(Integer.parseInt(form.getSharedPreferences("LIFE_MEMBER", 0).getString("m_seq", "0")) > 0);

		// the same e-mail again is refused by the server
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
		fill(again, R.id.edittext_activity_register_email_id, email);
		fill(again, R.id.edittext_activity_register_password, "other22");
		fill(again, R.id.edittext_activity_register_confirm_password, "other22");
		again.findViewById(R.id.button_activity_register_confirm).performClick();
		assertEquals(again.getString(R.string.email_exist), waitForDialogMessage());
		// A refused registration starts nothing.
		assertNull(shadowOf(again).getNextStartedActivity());

		// login: a wrong password gets the server's refusal, the right one the menu and the stored user
		AccountActivity wrong = Robolectric.buildActivity(AccountActivity.class).setup().get();
		fill(wrong, R.id.edittext_activity_account_login_email_id, email);
		fill(wrong, R.id.edittext_activity_account_login_password, "nope");
		wrong.findViewById(R.id.button_activity_account_login).performClick();
		assertEquals(wrong.getString(R.string.invalid_password), waitForDialogMessage());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// The same login screen is reused, and only the password field changes.
		fill(wrong, R.id.edittext_activity_account_login_password, "secret1");
		wrong.findViewById(R.id.button_activity_account_login).performClick();
		assertEquals(MENU, waitForStart(wrong).getComponent().getClassName());
		// The user row is awaited on its own, because it need not be written yet when the menu
		// start is seen.
		waitFor(() -> Database.instance.getUser_m_seq() != 0);
		assertEquals(email, Database.instance.getUser_ID());
	}

	static void fill(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent waitForStart(android.app.Activity activity) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the intent is kept in a one-slot
		// array that the lambda can write to.
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String waitForDialogMessage() {
		// Earlier dialogs are cleared first, so the wait ends on a dialog raised by this step and
		// not on one left from before.
		ShadowDialog.reset();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
