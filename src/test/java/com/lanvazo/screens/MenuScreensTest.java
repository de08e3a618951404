/*
 * Checks the pages that the menu screens open and the terms agreement. Each button click is
 * observed through the intent it records as started. open() builds the next screen from that
 * intent, and page() takes the ACTION_VIEW address it carries; both use up the intent. fetch()
 * reads a page over HTTP to check that it is served.
 */
package com.lanvazo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.webkit.WebView;

import com.lanvazo.account.Agree;
import com.lanvazo.database.Database;
import com.lanvazo.menu.MenuActivity;
import com.lanvazo.menu.MenuLifeActivity;
import com.lanvazo.menu.MenuMoreActivity;
import com.lanvazo.navilib.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The menu's More and Life open their pages; Agree shows the terms and stores the agreement. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void moreAndLifeOpenTheirPagesForTheStoredMember() throws Exception {
		// The stored member's number and login go into the links: m_seq 4242 in the tee time page,
		// and the login URL-encoded in the shop page, with "+" as %2B and "@" as %40.
		Database.instance.insertUsers("4242", "life+1@golf.example", "secret1");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		menu.findViewById(R.id.button_menu_more).performClick();
		Activity more = open(menu, MenuMoreActivity.class);
		more.findViewById(R.id.Button_menu_more_notification).performClick();
		String news = page(more);
		assertEquals("http://www.acme.example/webservice/mobile/golf_life_news.htm", news);
		// The served page is expected to contain its own address without the scheme.
		assertTrue(fetch(news).contains("www.acme.example/webservice/mobile/golf_life_news.htm"));

		menu.findViewById(R.id.button_menu_life).performClick();
		Activity life = open(menu, MenuLifeActivity.class);
		life.findViewById(R.id.Button_menu_life_teetime).performClick();
		assertEquals("http://www.acme.example/webservice/tee_times/teetime.htm?m_seq=4242", page(life));
		life.findViewById(R.id.Button_menu_life_shop).performClick();
		assertEquals("https://www.acmeshop.example/m/pages/member/login_tran_out.php?uid=life%2B1%40golf.example", page(life));
		life.findViewById(R.id.Button_menu_life_close).performClick();
		// The close button finishes the Life screen.
		assertTrue(life.isFinishing());
	}

	@Test
	public void agreeLoadsTheTermsAndStoresTheAgreementOnlyWhenTicked() {
		Agree agree = Robolectric.buildActivity(Agree.class).setup().get();
		assertEquals("http://service.example/webservice/join_agreement.htm", shadowOf((WebView) agree.findViewById(R.id.mWeb)).getLastLoadedUrl());
		// Confirming without ticking the box stores false and still closes the screen.
		agree.findViewById(R.id.button_agree_confirm).performClick();
		assertFalse(agree.getSharedPreferences("TermsAgree", 0).getBoolean("isAgreed", false));
		assertTrue(agree.isFinishing());

		// A second Agree in the same test shares the TermsAgree preferences.
		Agree again = Robolectric.buildActivity(Agree.class).setup().get();
		((CheckBox) again.findViewById(R.id.CheckBox_agree2)).setChecked(true);
		again.findViewById(R.id.button_agree_confirm).performClick();
		assertTrue(again.getSharedPreferences("TermsAgree", 0).getBoolean("isAgreed", false));
	}

	private static Activity open(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String page(Activity from) {
		Intent view = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails before the body is read.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			// readAllBytes reads to the end of the stream, and the body is decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
