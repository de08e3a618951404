/*
 * Checks, through the StubServer started first, three results. Asking twice for the same two nines
 * gives the same course_seq, and a second nine of 0 gives 0. Scores and one tee shot uploaded for
 * a member come back in the hole performance list. The handicap endpoint answers from the same
 * rounds. The course_seq read at the start is the key for the performance request, so the upload
 * and the query must use the same nines and member number 55.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvazo.course.Course9Controller;
import com.lanvazo.database.UploadScoreController;
import com.lanvazo.util.Webservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/** Scores and shots uploaded by the scorecard come back in the hole performance and handicap answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolePerformanceSpecControllerTest {

	@Test
	public void uploadedScoresShowInHolePerformanceAndHandicap() throws Exception {
		StubServer.start();
		Course9Controller courses = new Course9Controller();
		int courseSeq = courses.parserGetCourseSeq(courses.getCourseSeqUrlConnection(1003, 10031, 10032, null)).course_seq;
		// A repeated request for the same nines must return the same sequence, not create a new
		// one.
		assertEquals(courseSeq, courses.parserGetCourseSeq(courses.getCourseSeqUrlConnection(1003, 10031, 10032, null)).course_seq);
		assertEquals(0, courses.parserGetCourseSeq(courses.getCourseSeqUrlConnection(1003, 10011, 0, null)).course_seq);
		UploadScoreController upload = new UploadScoreController();
		String round = "2024-06-02/2024-06-02/10031/10032/1/1/2/1/Kim///";
		// hole 2 (par 4): player 1 one over with 2 putts, player 2 par; hole 11: player 1 par in regulation
		upload.getGreenMapImageConnection("kim@mail.example", 55, 1003, round, "1/2/1/2/36.5/-121.9/36.5/-121.9/2/2/0/2/36.5/-121.9/36.5/-121.9", "", null);
		upload.getGreenMapImageConnection("kim@mail.example", 55, 1003, round, "1/11/0/2/36.5/-121.9/36.5/-121.9", "", null);
		// The one 1W tee shot on hole 2, landing on FA, is the only shot recorded; hole 11 has
		// none, which is where its NaN FIR below comes from.
		upload.shot_pro_Connection("{\"m_seq\":\"55\",\"day\":\"2024-06-02\",\"time\":\"10:00\",\"club_seq\":\"1003\",\"pro\":["
				+ "{\"club\":\"1W\",\"shot\":\"T\",\"position\":\"FA\",\"pin_position\":\"\",\"hole_no\":\"2\",\"shot_no\":\"1\"}]}");

		HolePerformanceSpecController performance = new HolePerformanceSpecController();
		// The connection result is fed straight to jsonParser; both use the course_seq obtained
		// above and member 55.
		List<HolePerformanceSpecs> holes = performance.jsonParser(performance.getHolePerformanceConnection(courseSeq, 55));
		List<String> seen = new ArrayList<String>();
		for (HolePerformanceSpecs h : holes)
			seen.add(h.m_seq + "#" + h.hole_no + ":" + h.over_strokes + "/" + h.avg_putt_tot + "/" + h.avg_FIR + "/" + h.avg_GIR);
		// Each entry reads member#hole:over/putts/FIR/GIR; each hole gives a pair of rows, the
		// member's own and then All, and here both carry the same values.
		assertEquals(Arrays.asList("55#2:1.0/2.0/100.0/0.0", "All#2:1.0/2.0/100.0/0.0", "55#11:0.0/2.0/NaN/100.0", "All#11:0.0/2.0/NaN/100.0"), seen);

		// The handicap is read directly from the get_handi endpoint through the generic Webservice
		// helper, taking the first row of resultSet.
		JSONObject handicap = new Webservice("http://golfservice.example/webservice/mobile/get_handi.aspx?m_seq=55").getJSONObject()
				.getJSONArray("resultSet").getJSONObject(0);
		assertEquals("8.6", handicap.getString("handicap_index"));
		assertEquals("9", handicap.getString("best_totalScore"));
		assertEquals("Front/Back", handicap.getString("best_course_name"));
	}
}
