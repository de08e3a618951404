package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvazo.main.GreenImageSpec;
import com.lanvazo.main.GreenMapImageController;
import com.lanvazo.util.Webservice;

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
import org.json.JSONArray;
import org.json.JSONObject;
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

	private static JSONArray rows(String url) {
		return new Webservice(url).getJSONArray_resultSet();
	}

	@Test
	public void nearbyOverHttpsIsSortedByDistanceAndPaged() throws Exception {
		String url = "https://www.golfcourses.example/mobile/GetNearByClubsmore.asp?GPSx=127.18&GPSy=37.25&G_PAGE_SIZE=3&curPage=";
		JSONArray first = rows(url + 1), second = rows(url + 2);
		assertEquals(3, first.length());
		assertEquals(1001, first.getJSONObject(0).getInt("club_seq"));
		assertTrue(first.getJSONObject(0).getDouble("distance") < 2);
		assertTrue(first.getJSONObject(1).getDouble("distance") < first.getJSONObject(2).getDouble("distance"));
		assertEquals(1, second.length());
		assertEquals("Seaside Pines Golf Links", rows(
				"http://www.golfcourses.example/mobile/GetClubsByName.asp?searchClub_Name=pines&max_date=&currentPage=1&G_PAGE_SIZE=20")
				.getJSONObject(0).getString("club_name"));
	}

	@Test
	public void browseFiltersByCountryStateAndCity() throws Exception {
		assertEquals(3, rows("http://www.service.example/mobile/GetCountry.asp").length());
		assertEquals("Arizona", rows("http://www.service.example/mobile/GetStates.asp?country_seq=12").getJSONObject(0).getString("state_name"));
		JSONArray cities = rows("http://www.service.example/mobile/GetCities.asp?country_seq=12&States_name=California&currentpage=1&G_PAGE_SIZE=50");
		assertEquals(Arrays.asList("Monterey", "San Diego"), Arrays.asList(cities.getJSONObject(0).getString("city_name"), cities.getJSONObject(1).getString("city_name")));
		JSONArray clubs = rows("http://www.service.example/mobile/GetClubsMore.asp?country_seq=12&city_seq=1201&currentPage=1&G_PAGE_SIZE=50");
		assertEquals(1, clubs.length());
		assertEquals("Monterey", clubs.getJSONObject(0).getString("club_city"));
		assertEquals(0, rows("http://www.service.example/mobile/GetClubsMore.asp?country_seq=12&city_seq=1201&currentPage=2&G_PAGE_SIZE=50").length());
	}

	@Test
	public void accountsRegisterOnceAndLoginChecksThePassword() throws Exception {
		String base = "http://www.service.example/mobile/";
		JSONObject made = rows(base + "Register_code2.asp?stremail=kim%40mail.example&strloginpwd=pw1&strloginpwd2=pw1").getJSONObject(0);
		assertEquals("NULL", made.getString("ErrorCode"));
		assertEquals("existEmail", rows(base + "Register_code2.asp?stremail=kim%40mail.example&strloginpwd=pw1&strloginpwd2=pw1").getJSONObject(0).getString("ErrorCode"));
		assertEquals("PASSWORD", rows(base + "Register_code2.asp?stremail=lee%40mail.example&strloginpwd=a&strloginpwd2=b").getJSONObject(0).getString("ErrorCode"));
		assertEquals("PASSWORD", rows(base + "Login_code2.asp?stremail=kim%40mail.example&strloginpwd=nope").getJSONObject(0).getString("ErrorCode"));
		assertEquals("ID", rows(base + "Login_code2.asp?stremail=park%40mail.example&strloginpwd=pw1").getJSONObject(0).getString("ErrorCode"));
		assertEquals(made.getInt("m_seq"), rows(base + "Login_code2.asp?stremail=kim%40mail.example&strloginpwd=pw1").getJSONObject(0).getInt("m_seq"));
	}

	@Test
	public void uploadedGreenImageAndRatingShowInTheList() throws Exception {
		GreenMapImageController green = new GreenMapImageController();
		List<GreenImageSpec> before = green.jsonParser(green.getGreenMapImageConnection(1002, 10021, RuntimeEnvironment.getApplication()), 5);
		assertEquals(1, before.size());
		assertEquals("0", before.get(0).rate);

		File photo = File.createTempFile("green", ".jpg");
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 13, 10, 45, 45 };
		Files.write(photo.toPath(), bytes);
		assertEquals("ok", green.HttpFileUpload("1000_77_10021_5", photo.getAbsolutePath()));
		assertEquals("ok\n", green.uploadRatePoint(4.0, before.get(0).GreenMapUniqueNumber));
		assertEquals("ok\n", green.uploadRatePoint(3.0, before.get(0).GreenMapUniqueNumber));

		List<GreenImageSpec> after = green.jsonParser(green.getGreenMapImageConnection(1002, 10021, RuntimeEnvironment.getApplication()), 5);
		assertEquals(2, after.size());
		assertEquals("3.5", after.get(0).rate);
		try (InputStream in = new URL(after.get(1).imageUrl).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void elevationRisesFromTeeToGreenOfTheNearestHole() throws Exception {
		JSONArray results = new Webservice("http://maps.google.com/maps/api/elevation/json?locations=37.242449,127.177500%7C37.244929,127.180114&sensor=false")
				.getJSONObject().getJSONArray("results");
		assertEquals(120, results.getJSONObject(0).getInt("elevation"));
		assertEquals(124, results.getJSONObject(1).getInt("elevation"));
	}

	@Test
	public void certificationAndRestServiceAnswerFromTheTagList() throws Exception {
		assertTrue(certification("04A2245B7C3180").contains("<resultMsg>true</resultMsg>"));
		assertTrue(certification("0102030405").contains("<resultMsg>false</resultMsg>"));

		HttpURLConnection con = (HttpURLConnection) new URL("http://api.example:9010/lanvazo/get").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("<request><parameter name=\"key\" value=\"k\"/><parameter name=\"uid\" value=\"1D5E6F708192\"/>"
					+ "<parameter name=\"event\" value=\"getEvent()\"/></request>").getBytes(StandardCharsets.UTF_8));
		}
		String response = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(response, response.contains("<result name=\"result\" value=\"true\"/>"));
		assertTrue(response, response.contains("<result name=\"runEvent\" value=\"getEvent()\"/>"));
	}

	private static String certification(String uid) throws Exception {
		HttpPost post = new HttpPost("http://certify.example/web/golf/certification.php");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("uid", uid), new BasicNameValuePair("email", "a@mail.example")), "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity());
	}
}
