/*
 * Runs the app's HTTP callers for nearby, search, browse, account, green image, elevation and
 * certification requests against StubServer, which is started before each test. Each test calls a
 * controller's connection method, hands the reply to the same controller's parser and checks the
 * parsed containers, so a change to a request or parser format shows up here. The last test talks
 * to the REST endpoint and the certification page directly, through HttpURLConnection and the
 * Apache HttpClient.
 */
package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lanvazo.account.AccountContainer;
import com.lanvazo.account.AccountController;
import com.lanvazo.browse.BrowseCityContainer;
import com.lanvazo.browse.BrowseController;
import com.lanvazo.browse.BrowseCountryContainer;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.main.GreenImageSpec;
import com.lanvazo.main.GreenMapImageController;
import com.lanvazo.nearby.NearbyController;
import com.lanvazo.search.SearchController;
import com.lanvazo.wearables.json.JsonAPI;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The replacement server through the app's own HTTP callers and the hosts/trust store settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubServerTest {

	@Before
	public void start() {
		StubServer.start();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void nearbyOverHttpsIsSortedByDistanceAndPaged() {
		NearbyController nearby = new NearbyController();
		// Pages 1 and 2 at three clubs per page from the same point; four clubs are in range, so
		// the second page holds one.
		List<GolfclubContainer> first = nearby.jsonParser(nearby.getNearByClubUrlConnection(37.25, 127.18, 1, 3, context()));
		List<GolfclubContainer> second = nearby.jsonParser(nearby.getNearByClubUrlConnection(37.25, 127.18, 2, 3, context()));
		assertEquals(3, first.size());
		// Club 1001 is the nearest, at under 2 in the distance field's units.
		assertEquals(1001, first.get(0).club_seq);
		assertTrue(first.get(0).distance < 2);
		assertTrue(first.get(1).distance < first.get(2).distance);
		assertEquals(1, second.size());
		// The second page continues the distance order from where the first page ended.
		assertTrue(second.get(0).distance > first.get(2).distance);
		SearchController search = new SearchController();
		// The name search for "pines" matches exactly one club.
		List<GolfclubContainer> found = search.jsonParser(search.getClubByNameUrlConnection("pines", "", 1, 20, context()));
		assertEquals("Seaside Pines Golf Links", found.get(0).club_name);
		assertEquals(1, found.size());
	}

	@Test
	public void browseFiltersByCountryStateAndCity() {
		BrowseController browse = new BrowseController();
		List<BrowseCountryContainer> countries = browse.parserCountry(browse.getCountryUrlConnection());
		assertEquals(3, countries.size());
		// Countries come back in a fixed order; the third one has an x of 39.8.
		assertEquals(39.8, countries.get(2).x, 0);
		assertEquals("Arizona", browse.parserState(browse.getStateUrlConnection(12, context())).get(0).state_name);
		// Cities of California in country 12, page 1 with 50 per page, come back in this order.
		List<BrowseCityContainer> cities = browse.parserCities(browse.getCitiesUrlConnection(12, "California", 1, 50, context()));
		assertEquals(Arrays.asList("Monterey", "San Diego"), Arrays.asList(cities.get(0).city_name, cities.get(1).city_name));
		List<GolfclubContainer> clubs = browse.parserGolfClub(browse.getClubUrlConnection(12, 1201, 1, 50, context()));
		assertEquals(1, clubs.size());
		assertEquals("Monterey", clubs.get(0).city_name);
		// A page past the last club parses to null, not to an empty list.
		assertNull(browse.parserGolfClub(browse.getClubUrlConnection(12, 1201, 2, 50, context())));
	}

	@Test
	public void accountsRegisterOnceAndLoginChecksThePassword() {
		AccountController account = new AccountController();
		// On success the error code is the text "NULL", not a Java null.
		AccountContainer made = account.jsonParser(account.registerUrlConnection("kim@mail.example", "pw1", "pw1", context()));
		assertEquals("NULL", made.getErrorCode());
		// Registering the same email again is refused with existEmail.
		assertEquals("existEmail", account.jsonParser(account.registerUrlConnection("kim@mail.example", "pw1", "pw1", context())).getErrorCode());
		// A password and confirmation that differ give PASSWORD, and so does a wrong password at
		// login.
		assertEquals("PASSWORD", account.jsonParser(account.registerUrlConnection("lee@mail.example", "a", "b", context())).getErrorCode());
		assertEquals("PASSWORD", account.jsonParser(account.loginUrlConnection("kim@mail.example", "nope", context())).getErrorCode());
		// An unknown email at login gives ID.
		assertEquals("ID", account.jsonParser(account.loginUrlConnection("park@mail.example", "pw1", context())).getErrorCode());
		// A good login returns the m_seq from registration, so the server keeps accounts between
		// calls within a test.
		assertEquals(made.m_seq, account.jsonParser(account.loginUrlConnection("kim@mail.example", "pw1", context())).m_seq);
	}

	@Test
	public void uploadedGreenImageAndRatingShowInTheList() throws Exception {
		GreenMapImageController green = new GreenMapImageController();
		// Club 1002, hole 10021, with 5 passed to the parser: there is one image with no ratings
		// yet, so its rate is "0".
		List<GreenImageSpec> before = green.jsonParser(green.getGreenMapImageConnection(1002, 10021, context()), 5);
		assertEquals(1, before.size());
		assertEquals("0", before.get(0).rate);

		File photo = File.createTempFile("green", ".jpg");
		// Arbitrary test bytes, which the server must give back unchanged.
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 13, 10, 45, 45 };
		Files.write(photo.toPath(), bytes);
		// The upload name string is passed through as it is.
		assertEquals("ok", green.HttpFileUpload("1000_77_10021_5", photo.getAbsolutePath()));
		// Rating replies end with a newline, unlike the upload reply "ok".
		assertEquals("ok\n", green.uploadRatePoint(4.0, before.get(0).GreenMapUniqueNumber));
		assertEquals("ok\n", green.uploadRatePoint(3.0, before.get(0).GreenMapUniqueNumber));

		List<GreenImageSpec> after = green.jsonParser(green.getGreenMapImageConnection(1002, 10021, context()), 5);
		assertEquals(2, after.size());
		// Two ratings of 4.0 and 3.0 average to (4 + 3) / 2 = 3.5 on the first image.
		assertEquals("3.5", after.get(0).rate);
		// The second image is the upload; reading its URL returns the bytes written above.
		try (InputStream in = new URL(after.get(1).imageUrl).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void elevationDifferenceFollowsTheHoleFromTeeToGreen() {
		// The elevation from tee to green is signed: swapping the same two points gives -4 instead
		// of +4.
		assertEquals("+4", JsonAPI.getElevation(37.242449, 127.177500, 37.244929, 127.180114));
		assertEquals("-4", JsonAPI.getElevation(37.244929, 127.180114, 37.242449, 127.177500));
	}

	@Test
	public void certificationAndRestServiceAnswerFromTheTagList() throws Exception {
		// One tag uid is on the server's list and one is not; the XML answer carries resultMsg
		// true or false.
		assertTrue(certification("04A2245B7C3180").contains("<resultMsg>true</resultMsg>"));
		assertTrue(certification("0102030405").contains("<resultMsg>false</resultMsg>"));

		// The REST endpoint takes an XML request of name/value parameters by POST.
		HttpURLConnection con = (HttpURLConnection) new URL("http://api.example:9010/lanvazo/get").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("<request><parameter name=\"key\" value=\"k\"/><parameter name=\"uid\" value=\"1D5E6F708192\"/>"
					+ "<parameter name=\"event\" value=\"getEvent()\"/></request>").getBytes(StandardCharsets.UTF_8));
		}
		String response = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(response, response.contains("<result name=\"result\" value=\"true\"/>"));
		// The result echoes the event parameter back as runEvent.
		assertTrue(response, response.contains("<result name=\"runEvent\" value=\"getEvent()\"/>"));
	}

	private static String certification(String uid) throws Exception {
		// Form-encodes uid and email as UTF-8, posts them with the Apache client and returns the
		// response body as text.
		HttpPost post = new HttpPost("http://certify.example/web/golf/certification.php");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("uid", uid), new BasicNameValuePair("email", "a@mail.example")), "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity());
	}
}
