/*
 * The replacement server's answers (see StubServer): the data set of stubs/server/data (countries,
 * states, cities, clubs, 9-hole courses, holes, green images, GPS tracks, coupon keys, NFC tags)
 * and what the app uploads (accounts, scores, shots, GPS logs, green images and ratings, push keys,
 * coupon uses, map requests, course pairs), kept in memory and shown in later answers.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Golf {
	private static final String IMAGE_URL = "http://app-vendor.example/images/green/";
	private final Path dir;
	private final List<Map<String, String>> countries, states, cities, clubs, course9s, holes, greens, tracking, events, tags;
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Integer> courseSeqs = new LinkedHashMap<String, Integer>();
	private final Map<String, Map<String, String>> scores = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> shots = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, List<Integer>> ratings = new HashMap<String, List<Integer>>();
	private final Map<String, byte[]> uploadedImages = new HashMap<String, byte[]>();
	private final Map<String, String> couponDevices = new HashMap<String, String>();
	private final Map<String, Map<String, String>> deviceKeys = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> gpsLogs = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mapRequests = new ArrayList<Map<String, String>>();
	private final Map<String, Integer> taggings = new HashMap<String, Integer>();
	private int nextMember = 101, nextCourseSeq = 5001, nextImage = 900001;

	Golf(Path dir) throws IOException {
		this.dir = dir;
		countries = csv("countries.csv");
		states = csv("states.csv");
		cities = csv("cities.csv");
		clubs = csv("clubs.csv");
		course9s = csv("course9s.csv");
		holes = csv("holes.csv");
		greens = csv("greens.csv");
		tracking = csv("tracking.csv");
		events = csv("events.csv");
		tags = csv("tags.csv");
	}

	private List<Map<String, String>> csv(String file) throws IOException {
		List<String> lines = Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8);
		String[] header = lines.get(0).split(",");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split(",", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], cells[i]);
			rows.add(row);
		}
		return rows;
	}

	/** The JSON answer for a path, or null when no such service exists. */
	synchronized String answer(String path, String name, Map<String, String> q) {
		// No API key is read here, where Google's Elevation API refuses a request without a valid
		// one.
		if (path.equals("/maps/api/elevation/json"))
			return elevation(q.get("locations"));
		switch (name) {
		case "Login_code2.asp": return login(q.get("stremail"), q.get("strloginpwd"));
		case "Register_code2.asp": return register(q.get("stremail"), q.get("strloginpwd"), q.get("strloginpwd2"));
		case "GetCountry.asp": return resultSet(countries);
		case "GetStates.asp": return resultSet(statesOf(q.get("country_seq")));
		case "GetCities.asp": return resultSet(page(citiesOf(q.get("country_seq"), q.get("States_name")), q.get("currentpage"), q.get("G_PAGE_SIZE")));
		case "GetClubsMore.asp": return resultSet(page(clubRows(q.get("country_seq"), q.get("city_seq"), null, null, null), q.get("currentPage"), q.get("G_PAGE_SIZE")));
		case "GetClubsByName.asp": return resultSet(page(clubRows(null, null, q.get("searchClub_Name"), null, null), q.get("currentPage"), q.get("G_PAGE_SIZE")));
		case "GetNearByClubsmore.asp": return resultSet(page(clubRows(null, null, null, q.get("GPSy"), q.get("GPSx")), q.get("curPage"), q.get("G_PAGE_SIZE")));
		case "GetCourse9s.asp": return resultSet(select(course9s, "club_seq", q.get("club_seq")));
		case "GetCreateAndCourseSeq.asp": return courseSeq(q.get("club_seq"), q.get("out_course9UID"), q.get("in_course9UID"));
		case "GetGpsTracking.asp": return resultSet(track(q.get("club_seq")));
		case "GetHoleSpecs_image_V3.asp": return resultSet(holeRows(q.get("club_seq"), q.get("course9UID"), null));
		case "GetAnHoleSpec_V3.asp": return resultSet(holeRows(q.get("club_seq"), q.get("course9UID"), q.get("holeUID")));
		case "GetGreenImages.asp": return resultSet(greenImages(q.get("club_seq"), q.get("course9UID")));
		case "upload_greenImages_rating.aspx": return rate(q.get("greenmapuniqueno"), q.get("rate"));
		case "UploadScoreV2.asp": return uploadScore(q);
		case "score_pro_shot.aspx": return uploadShots(q.get("score_pro"));
		case "GetPerformanceByHole_summary.asp": return resultSet(performance(q.get("course_seq"), q.get("m_seq")));
		case "get_handi.aspx": return resultSet(handicap(q.get("m_seq")));
		case "MobileEventType.aspx": return error(coupon(q.get("event_type"), q.get("event_key"), q.get("device_id")));
		case "RequestNewCourse.asp": mapRequests.add(new LinkedHashMap<String, String>(q)); return stored(select(mapRequests, "strSubject", q.get("strSubject")));
		case "set_device_key.aspx": return deviceKey(q);
		case "UploadGpsLog.asp": return uploadGpsLog(q);
		default: return null;
		}
	}

	// --- accounts

	private String login(String email, String password) {
		Map<String, String> account = email == null ? null : accounts.get(email.toLowerCase());
		if (account == null)
			return account(0, "ID", "Unknown e-mail address");
		if (!account.get("password").equals(password))
			return account(0, "PASSWORD", "Wrong password");
		return account(Integer.parseInt(account.get("m_seq")), "NULL", "NULL");
	}

	private String register(String email, String password, String password2) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return account(0, "ID", "Not an e-mail address");
		if (accounts.containsKey(email.toLowerCase()))
			return account(0, "existEmail", "The e-mail address is already registered");
		if (password == null || password.isEmpty() || !password.equals(password2))
			return account(0, "PASSWORD", "The passwords are empty or differ");
		int m_seq = nextMember++;
		accounts.put(email.toLowerCase(), text("m_seq", m_seq, "email", email, "password", password));
		return account(m_seq, "NULL", "NULL");
	}

	private static String account(int m_seq, String code, String error) {
		return resultSet(Arrays.asList(row("m_seq", m_seq, "Error", error, "ErrorCode", code)));
	}

	private String email(String m_seq) {
		for (Map<String, String> account : accounts.values())
			if (account.get("m_seq").equals(m_seq))
				return account.get("email");
		return null;
	}

	// --- browse, search, nearby

	private List<Map<String, String>> statesOf(String country_seq) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> state : select(states, "country_seq", country_seq))
			rows.add(text("state_name", state.get("state_name"), "country_seq", country_seq, "country_name", first(countries, "country_seq", country_seq).get("country_name")));
		return rows;
	}

	private List<Map<String, String>> citiesOf(String country_seq, String state) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> city : select(cities, "country_seq", country_seq))
			if (state == null || state.isEmpty() || city.get("state_name").equalsIgnoreCase(state))
				rows.add(city);
		return rows;
	}

	/** Clubs filtered by country and city, by a part of the name, or sorted by distance from lat/lon. */
	private List<Map<String, Object>> clubRows(String country_seq, String city_seq, String name, String lat, String lon) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> club : clubs) {
			if (country_seq != null && !club.get("country_seq").equals(country_seq) || city_seq != null && !club.get("city_seq").equals(city_seq))
				continue;
			if (name != null && !(club.get("club_name") + " " + club.get("local_name")).toLowerCase().contains(name.trim().toLowerCase()))
				continue;
			Map<String, String> city = first(cities, "city_seq", club.get("city_seq"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("club_seq", club.get("club_seq"));
			row.put("club_name", club.get("club_name"));
			row.put("local_name", club.get("local_name"));
			row.put("hole_scale", club.get("hole_scale"));
			row.put("country_seq", club.get("country_seq"));
			row.put("country_name", first(countries, "country_seq", club.get("country_seq")).get("country_name"));
			row.put("club_states", city.get("state_name"));
			row.put("club_city", city.get("city_name"));
			row.put("city_seq", club.get("city_seq"));
			row.put("x", club.get("x"));
			row.put("y", club.get("y"));
			row.put("status_gpsbyhole", "Y");
			row.put("status_map", club.get("status_map"));
			row.put("status_scorecard", "Y");
			row.put("distance", lat == null ? 0.0 : Math.round(meters(number(lat), number(lon), number(club.get("x")), number(club.get("y"))) / 100) / 10.0);
			row.put("default_map", club.get("default_map"));
			row.put("map_advisor", club.get("map_advisor"));
			row.put("map_redate", club.get("redate"));
			row.put("redate", club.get("redate"));
			rows.add(row);
		}
		Comparator<Map<String, Object>> byName = Comparator.comparing(r -> (String) r.get("club_name"));
		rows.sort(lat != null ? Comparator.comparingDouble(r -> (Double) r.get("distance")) : byName);
		return rows;
	}

	// --- courses, holes, tracks

	private String courseSeq(String club_seq, String out, String in) {
		boolean known = isCourseOf(club_seq, out) && (in == null || in.isEmpty() || isCourseOf(club_seq, in));
		if (!known)
			return resultSet(Arrays.asList(row("course_seq", 0, "Error", "No such 9-hole course at this club")));
		String key = club_seq + "/" + out + "/" + (in == null ? "" : in);
		if (!courseSeqs.containsKey(key))
			courseSeqs.put(key, nextCourseSeq++);
		return resultSet(Arrays.asList(row("course_seq", courseSeqs.get(key), "Error", "NULL")));
	}

	private boolean isCourseOf(String club_seq, String course9uid) {
		Map<String, String> course = first(course9s, "course9uid", course9uid);
		return course != null && course.get("club_seq").equals(club_seq);
	}

	private List<Map<String, String>> track(String club_seq) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : select(tracking, "club_seq", club_seq))
			rows.add(text("latitude", p.get("latitude"), "longitude", p.get("longitude")));
		for (Map<String, String> p : select(gpsLogs, "club_seq", club_seq))
			rows.add(text("latitude", p.get("latitude"), "longitude", p.get("longitude")));
		return rows;
	}

	private List<Map<String, String>> holeRows(String club_seq, String course9uid, String holeuid) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> club = first(clubs, "club_seq", club_seq);
		for (Map<String, String> hole : select(holes, "course9uid", course9uid)) {
			if (!hole.get("club_seq").equals(club_seq) || holeuid != null && !hole.get("holeuid").equals(holeuid))
				continue;
			Map<String, String> row = new LinkedHashMap<String, String>(hole);
			row.remove("rise");
			row.put("greenimageurl", IMAGE_URL + first(greens, "GreenMapUniqueNo", hole.get("holeuid")).get("filename"));
			row.put("status_map", club.get("status_map"));
			rows.add(row);
		}
		return rows;
	}

	/** Google's elevation answer: club ground height plus each hole's rise from tee to green. */
	private String elevation(String locations) {
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		if (locations != null && !locations.isEmpty()) {
			for (String location : locations.split("\\|")) {
				String[] ll = location.split(",");
				// Google also accepts an encoded polyline (enc:) and sampled paths; this stub
				// knows only lat,lng pairs and fails the whole request on anything else.
				if (ll.length != 2)
					return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
				double lat = number(ll[0]), lon = number(ll[1]);
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("elevation", height(lat, lon));
				result.put("location", row("lat", lat, "lng", lon));
				// Google reports the resolution of the data behind each point; here it is fixed.
				result.put("resolution", 4.77);
				results.add(result);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("results", results);
		answer.put("status", results.isEmpty() ? "INVALID_REQUEST" : "OK");
		return json(answer);
	}

	private double height(double lat, double lon) {
		Map<String, String> nearest = null;
		double best = Double.MAX_VALUE, along = 0;
		for (Map<String, String> hole : holes) {
			double tee = meters(lat, lon, number(hole.get("blackx")), number(hole.get("blacky")));
			double green = meters(lat, lon, number(hole.get("greencenterx")), number(hole.get("greencentery")));
			if (tee + green < best) {
				best = tee + green;
				nearest = hole;
				along = tee / (tee + green);
			}
		}
		// Far from every hole Google would still give the ground height; this stub gives 0 once
		// the summed distance passes 5 km.
		if (nearest == null || best > 5000)
			return 0.0;
		double ground = number(first(clubs, "club_seq", nearest.get("club_seq")).get("elevation"));
		return Math.round((ground + along * number(nearest.get("rise"))) * 100) / 100.0;
	}

	// --- hole maps

	/**
	 * Google's static map (center=lat,lon, zoom, size=WxH, scale): a PNG of the Web Mercator tile at
	 * that centre, with every hole's fairway from the blue tee to the green, its tees and its green.
	 */
	synchronized byte[] staticMap(Map<String, String> q) throws IOException {
		// Unlike Google's Static Maps API, the request's markers, paths, map type and key are
		// ignored and no imagery is drawn: each image is the same flat green ground with hole
		// sketches. Size and centre have defaults here though Google requires size, sizes past
		// Google's 640-pixel limit are not refused, and a centre written as an address, which
		// Google geocodes, is not understood.
		String[] center = q.getOrDefault("center", "0,0").split(","), size = q.getOrDefault("size", "640x640").split("x");
		int scale = q.containsKey("scale") ? Integer.parseInt(q.get("scale")) : 1;
		int w = Integer.parseInt(size[0]) * scale, h = Integer.parseInt(size[1]) * scale;
		// Zoom is read as a decimal here, where Google takes whole levels.
		double worldPx = 256 * Math.pow(2, Double.parseDouble(q.getOrDefault("zoom", "17"))) * scale;
		double cx = mercatorX(number(center[1]), worldPx), cy = mercatorY(number(center[0]), worldPx);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(34, 102, 34));
		g.fillRect(0, 0, w, h);
		g.setStroke(new java.awt.BasicStroke(30 * scale, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
		for (Map<String, String> hole : holes) {
			int tx = (int) (mercatorX(number(hole.get("bluey")), worldPx) - cx + w / 2), ty = (int) (mercatorY(number(hole.get("bluex")), worldPx) - cy + h / 2);
			int gx = (int) (mercatorX(number(hole.get("greencentery")), worldPx) - cx + w / 2), gy = (int) (mercatorY(number(hole.get("greencenterx")), worldPx) - cy + h / 2);
			g.setColor(new java.awt.Color(76, 153, 0));
			g.drawLine(tx, ty, gx, gy);
			g.setColor(new java.awt.Color(144, 238, 144));
			g.fillOval(gx - 16 * scale, gy - 16 * scale, 32 * scale, 32 * scale);
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(tx - 4 * scale, ty - 4 * scale, 8 * scale, 8 * scale);
		}
		g.dispose();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static double mercatorX(double lon, double worldPx) {
		return (lon + 180) / 360 * worldPx;
	}

	private static double mercatorY(double lat, double worldPx) {
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPx;
	}

	// --- green images

	private List<Map<String, String>> greenImages(String club_seq, String course9uid) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (!isCourseOf(club_seq, course9uid))
			return rows;
		for (Map<String, String> green : select(greens, "course9uid", course9uid)) {
			Map<String, String> row = new LinkedHashMap<String, String>(green);
			row.remove("course9uid");
			List<Integer> rates = ratings.get(green.get("GreenMapUniqueNo"));
			row.put("rating", rates == null ? "0" : String.format(Locale.ROOT, "%.1f", rates.stream().mapToInt(Integer::intValue).average().getAsDouble()));
			rows.add(row);
		}
		return rows;
	}

	private String rate(String uniqueNo, String rate) {
		if (first(greens, "GreenMapUniqueNo", uniqueNo) == null || rate == null || !rate.matches("[0-5]"))
			return "fail";
		ratings.computeIfAbsent(uniqueNo, k -> new ArrayList<Integer>()).add(Integer.parseInt(rate));
		return "ok";
	}

	synchronized byte[] image(String filename) {
		if (uploadedImages.containsKey(filename))
			return uploadedImages.get(filename);
		try {
			Path file = dir.resolve("green").resolve(filename).normalize();
			return file.startsWith(dir.resolve("green")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The multipart field uploadedfile; its file name is club_member_course9uid_hole9no. */
	synchronized String uploadGreenImage(String contentType, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Matcher m = Pattern.compile("name=\"uploadedfile\";\\s*filename=\"\\d+_(-?\\d+)_(\\d+)_(\\d)\"\r\n\r\n").matcher(text);
		int boundary = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (!m.find() || boundary < 0)
			return "no";
		int end = text.indexOf("\r\n--" + contentType.substring(boundary + 9), m.end());
		if (end < 0 || first(course9s, "course9uid", m.group(2)) == null)
			return "no";
		String id = String.valueOf(nextImage++), filename = "upload_" + id + ".jpg";
		uploadedImages.put(filename, text.substring(m.end(), end).getBytes(StandardCharsets.ISO_8859_1));
		String creator = email(m.group(1));
		greens.add(text("GreenMapUniqueNo", id, "course9uid", m.group(2), "hole9_no", m.group(3), "filename", filename,
				"crDate", today("yyyy-MM-dd"), "creator", creator == null ? m.group(1) : creator));
		return "ok";
	}

	// --- scores, shots, performance, handicap

	/** round: date/date/out/in/1/1/2/1/names; score: player/hole/score/putts/teelat/teelon/holelat/holelon per player. */
	private String uploadScore(Map<String, String> q) {
		String m_seq = q.get("m_seq"), club_seq = q.get("club_seq");
		String[] round = q.getOrDefault("round", "").split("/", -1), score = q.getOrDefault("score", "").split("/", -1);
		if (m_seq == null || !m_seq.matches("\\d+") || round.length < 4 || first(clubs, "club_seq", club_seq) == null)
			return error("Unknown member, club or round");
		int count = 0;
		for (int i = 0; i + 3 < score.length; i += 8) {
			if (!score[i].matches("\\d") || !score[i + 1].matches("\\d+") || !score[i + 2].matches("-?\\d+") || !score[i + 3].matches("-?\\d+"))
				continue;
			int hole = Integer.parseInt(score[i + 1]);
			String course = hole <= 9 ? round[2] : round[3];
			Map<String, String> h = first(select(holes, "course9uid", course), "hole9_no", String.valueOf((hole - 1) % 9 + 1));
			if (h == null)
				continue;
			scores.put(m_seq + "/" + round[0] + "/" + round[2] + "/" + round[3] + "/" + hole + "/" + score[i],
					text("m_seq", m_seq, "player", score[i], "club_seq", club_seq, "date", round[0], "out", round[2], "in", round[3],
						"hole_no", hole, "holeuid", h.get("holeuid"), "par", h.get("even"), "score", score[i + 2], "putts", score[i + 3]));
			count++;
		}
		return resultSet(Arrays.asList(row("Error", "NULL", "count", count)));
	}

	/** {"m_seq":..,"club_seq":..,"pro":[{"club","shot","position","pin_position","hole_no","shot_no"}]} */
	private String uploadShots(String json) {
		String m_seq = field(json, "m_seq"), club_seq = field(json, "club_seq"), day = field(json, "day");
		if (m_seq == null || club_seq == null)
			return error("No member or club");
		Matcher shot = Pattern.compile("\\{[^{}]*\\}").matcher(json.substring(json.indexOf("\"pro\"")));
		int count = 0;
		while (shot.find()) {
			String s = shot.group();
			shots.put(m_seq + "/" + day + "/" + field(s, "hole_no") + "/" + field(s, "shot_no"), text("m_seq", m_seq, "club_seq", club_seq,
					"hole_no", field(s, "hole_no"), "shot_no", field(s, "shot_no"), "position", field(s, "position"), "club", field(s, "club")));
			count++;
		}
		return resultSet(Arrays.asList(row("Error", "NULL", "count", count)));
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
		return m.find() ? m.group(1) : null;
	}

	/** Per hole of the course pair: the member's averages (m_seq) and everybody's ("All"). */
	private List<Map<String, Object>> performance(String course_seq, String m_seq) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String pair = null;
		for (Map.Entry<String, Integer> e : courseSeqs.entrySet())
			if (String.valueOf(e.getValue()).equals(course_seq))
				pair = e.getKey();
		if (pair == null)
			return rows;
		String[] key = pair.split("/", -1);
		for (int hole = 1; hole <= 18; hole++) {
			Map<String, String> h = first(select(holes, "course9uid", hole <= 9 ? key[1] : key[2]), "hole9_no", String.valueOf((hole - 1) % 9 + 1));
			if (h == null)
				continue;
			for (String who : new String[] { m_seq, "All" }) {
				List<Map<String, String>> played = new ArrayList<Map<String, String>>();
				for (Map<String, String> s : scores.values())
					if (s.get("holeuid").equals(h.get("holeuid")) && s.get("player").equals("1") && (who.equals("All") || s.get("m_seq").equals(who)))
						played.add(s);
				if (!played.isEmpty())
					rows.add(holeStats(who, hole, h, played));
			}
		}
		return rows;
	}

	private Map<String, Object> holeStats(String who, int hole, Map<String, String> h, List<Map<String, String>> played) {
		double n = played.size(), over = 0, putts = 0, gir = 0, ob = 0, fir = 0, teeShots = 0;
		int[] putting = new int[4];
		for (Map<String, String> s : played) {
			int score = Integer.parseInt(s.get("score")), putt = Integer.parseInt(s.get("putts"));
			over += score;
			putts += putt;
			putting[Math.min(Math.max(putt, 0), 3)]++;
			if (score - putt <= -2)
				gir++;
			for (Map<String, String> shot : shots.values()) {
				if (!shot.get("m_seq").equals(s.get("m_seq")) || !shot.get("club_seq").equals(s.get("club_seq")) || !String.valueOf(hole).equals(shot.get("hole_no")))
					continue;
				if ("OB".equals(shot.get("position")))
					ob++;
				if ("1".equals(shot.get("shot_no")) && !h.get("even").equals("3")) {
					teeShots++;
					if ("FA".equals(shot.get("position")))
						fir++;
				}
			}
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("m_seq", who);
		row.put("holeUID", Integer.parseInt(h.get("holeuid")));
		row.put("hole_no", hole);
		row.put("over_strokes", round2(over / n));
		row.put("avg_OB", round2(ob / n));
		if (teeShots > 0)
			row.put("avg_FIR", round2(fir * 100 / teeShots));
		row.put("avg_GIR", round2(gir * 100 / n));
		row.put("one_putt_tot", putting[1]);
		row.put("two_putt_tot", putting[2]);
		row.put("three_putt_tot", putting[3]);
		row.put("avg_putt_tot", round2(putts / n));
		return row;
	}

	/** From the member's uploaded rounds: 0.96 times the average over par per 18 holes, and the best round. */
	private List<Map<String, Object>> handicap(String m_seq) {
		Map<String, int[]> rounds = new LinkedHashMap<String, int[]>();
		for (Map<String, String> s : scores.values()) {
			if (!s.get("m_seq").equals(m_seq) || !s.get("player").equals("1"))
				continue;
			int[] r = rounds.computeIfAbsent(s.get("date") + "/" + s.get("out") + "/" + s.get("in") + "/" + s.get("club_seq"), k -> new int[3]);
			r[0] += Integer.parseInt(s.get("score"));
			r[1] += Integer.parseInt(s.get("par"));
			r[2]++;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (rounds.isEmpty())
			return rows;
		String best = null, from = null, to = null;
		double sum = 0;
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, int[]> e : rounds.entrySet()) {
			int[] r = e.getValue();
			String date = e.getKey().split("/")[0].replaceAll("\\D", "");
			sum += r[0] * 18.0 / r[2];
			if (best == null || r[0] < rounds.get(best)[0])
				best = e.getKey();
			from = from == null || date.compareTo(from) < 0 ? date : from;
			to = to == null || date.compareTo(to) > 0 ? date : to;
			list.append(list.length() > 0 ? ", " : "").append(date).append(' ').append(r[1] + r[0]).append(String.format("(%+d)", r[0]));
		}
		String[] key = best.split("/", -1);
		Map<String, String> club = first(clubs, "club_seq", key[3]);
		String course = courseName(key[1]) + (key[2].isEmpty() ? "" : "/" + courseName(key[2]));
		String email = email(m_seq);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("PublishDate", today("yyyyMMdd"));
		row.put("M_SEQ", m_seq);
		row.put("datefrom", from);
		row.put("dateto", to);
		row.put("status", "OK");
		row.put("handicap_index", String.format(Locale.ROOT, "%.1f", sum / rounds.size() * 0.96));
		row.put("best_totalScore", String.valueOf(rounds.get(best)[0] + rounds.get(best)[1]));
		row.put("best_overpar", String.valueOf(rounds.get(best)[0]));
		row.put("best_date", key[0].replaceAll("\\D", ""));
		row.put("best_club_seq", key[3]);
		row.put("best_club_name", club.get("club_name"));
		row.put("best_course_name", course);
		row.put("name", email == null ? "member " + m_seq : email.substring(0, email.indexOf('@')));
		row.put("hp", "");
		row.put("email", email == null ? "" : email);
		row.put("scores", list.toString());
		rows.add(row);
		return rows;
	}

	private String courseName(String course9uid) {
		Map<String, String> course = first(course9s, "course9uid", course9uid);
		return course == null ? "" : course.get("course9unit_name");
	}

	// --- coupons, push keys, GPS logs, NFC tags

	private String coupon(String type, String key, String device) {
		boolean known = false;
		for (Map<String, String> event : events)
			known |= event.get("event_key").equalsIgnoreCase(key == null ? "" : key.trim()) && event.get("event_type").equals(type);
		if (!known)
			return "ERROR EVENT KEY";
		String bound = couponDevices.get(key.trim().toUpperCase());
		if (device == null || device.isEmpty() || device.equals("null") || bound != null && !bound.equals(device))
			return "ERROR DEVICE ID";
		couponDevices.put(key.trim().toUpperCase(), device);
		return "Null";
	}

	private String deviceKey(Map<String, String> q) {
		if (q.get("device_key") == null || q.get("device_key").isEmpty())
			return error("ERROR DEVICE KEY");
		deviceKeys.put(q.get("device_key"), new LinkedHashMap<String, String>(q));
		return stored(select(new ArrayList<Map<String, String>>(deviceKeys.values()), "m_seq", q.get("m_seq")));
	}

	/** An upload's answer with the number of stored rows like it (same subject, same member): earlier uploads show there. */
	private static String stored(List<Map<String, String>> alike) {
		return resultSet(Arrays.asList(row("Error", "NULL", "count", alike.size())));
	}

	/** gpslogdata: lat,lon,accuracy,shot,hms/ per point. */
	private String uploadGpsLog(Map<String, String> q) {
		if (first(clubs, "club_seq", q.get("club_seq")) == null)
			return error("Unknown club");
		int count = 0;
		for (String point : q.getOrDefault("gpslogdata", "").split("/")) {
			String[] p = point.split(",");
			if (p.length < 5)
				continue;
			gpsLogs.add(text("club_seq", q.get("club_seq"), "play_date", q.get("play_date"), "product", q.get("product"),
					"latitude", p[0], "longitude", p[1], "accuracy", p[2], "shot", p[3], "time", p[4]));
			count++;
		}
		return resultSet(Arrays.asList(row("Error", "NULL", "count", count)));
	}

	synchronized String certified(String uid) {
		return String.valueOf(uid != null && first(tags, "uid", uid.toUpperCase()) != null);
	}

	/** The results of the tag request of the XML REST service (key, email, uid, event). */
	synchronized Map<String, String> tagging(Map<String, String> request) {
		Map<String, String> results = new LinkedHashMap<String, String>();
		String uid = request.get("uid");
		boolean known = request.get("key") != null && !request.get("key").isEmpty() && certified(uid).equals("true");
		int count = known ? taggings.merge(uid.toUpperCase(), 1, Integer::sum) : 0;
		results.put("result", String.valueOf(known));
		results.put("isUse", known ? "Y" : "N");
		results.put("resultMsg", known ? "Certified tag" : "Unknown tag");
		results.put("productName", known ? first(tags, "uid", uid.toUpperCase()).get("product_name") : "");
		results.put("addrText", known ? first(tags, "uid", uid.toUpperCase()).get("addr_text") : "");
		results.put("taggingCnt", String.valueOf(count));
		results.put("runEvent", known ? String.valueOf(request.get("event")) : "");
		return results;
	}

	// --- helpers

	private static List<Map<String, String>> select(List<Map<String, String>> rows, String column, String value) {
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows)
			if (row.get(column).equals(value))
				selected.add(row);
		return selected;
	}

	private static Map<String, String> first(List<Map<String, String>> rows, String column, String value) {
		List<Map<String, String>> selected = select(rows, column, value);
		return selected.isEmpty() ? null : selected.get(0);
	}

	/** Page numbers start at 1; without a size everything is one page. */
	private static <T> List<T> page(List<T> rows, String page, String size) {
		int p = page == null || !page.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(page));
		int n = size == null || !size.matches("\\d+") || size.equals("0") ? Math.max(1, rows.size()) : Integer.parseInt(size);
		long from = (long) (p - 1) * n;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList((int) from, (int) Math.min(rows.size(), from + n));
	}

	static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String today(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			row.put((String) pairs[i], pairs[i + 1]);
		return row;
	}

	private static Map<String, String> text(Object... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		return row;
	}

	private static String error(String error) {
		return resultSet(Arrays.asList(row("Error", error)));
	}

	private static String resultSet(List<? extends Map<String, ?>> rows) {
		return "{\"resultSet\":" + json(rows) + "}";
	}

	/** JSON of maps, lists, strings and numbers; characters past ASCII are written as \\u escapes. */
	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder s = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				s.append(s.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return s.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder s = new StringBuilder("[");
			for (Object item : (List<?>) value)
				s.append(s.length() > 1 ? "," : "").append(json(item));
			return s.append(']').toString();
		}
		if (value instanceof Number)
			return String.valueOf(value);
		if (value == null)
			return "null";
		StringBuilder s = new StringBuilder("\"");
		for (char c : value.toString().toCharArray())
			s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return s.append('"').toString();
	}
}
