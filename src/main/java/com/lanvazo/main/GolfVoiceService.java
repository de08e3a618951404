/*
 * Speaks golf-course guidance from short recorded clips: setMessage stores the hole number, par,
 * unit and distance to the green from incoming JSON messages in static fields, and run_voice turns
 * them into a spoken sequence. LoadVoiceResource must run first, because it creates the shared
 * SoundPool and updateTimer and fills the sound-ID arrays that the play methods index. A distance
 * is spoken as hundreds, tens, ones, then unit, each step scheduled as a TimerTask on updateTimer
 * after the previous clip. is_running_voice is set while a sequence plays and cleared by a delayed
 * task after its last clip.
 */
package com.lanvazo.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;

import com.lanvazo.naviplus.gearfit.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GolfVoiceService extends Service {
	static public final String TAG = "GolfVoiceService";
	Context mContext;

	static boolean isFirst = true;
	/**
	 * getInstance fills this with an object built by new, which never gets onStartCommand, so
	 * setContext must be called on it before any method that reads mContext.
	 */
	static public GolfVoiceService instance = null;

	/**
	 * Game state written by setMessage and reset by clearMessage; being static, it is shared by
	 * every instance, including the one from getInstance.
	 */
	static int club_seq;
	static String hole9_no;
	static int even_par;
	/**
	 * -1 means no distance is known; run_voice then speaks the tee-box clip instead of hole and
	 * distance.
	 */
	static int to_green_center = -1;
	static String distance_unit;

	/**
	 * True while a spoken sequence is in progress; cleared only by a delayed TimerTask, not right
	 * after play returns.
	 */
	public boolean is_running_voice = false;

	/**
	 * Single timer that sequences the clips of one announcement; cancelling it discards every task
	 * still scheduled on it.
	 */
	Timer updateTimer;

	/**
	 * Sound IDs returned by SoundPool.load; they stay 0 until LoadVoiceResource's threads assign
	 * them.
	 */
	public static SoundPool pool = null;
	public static int dingdong;
	public static int alert;
	public static int update;
	public static int voice_gps_tbox;
	public static int voice_around_green;
	public static int voice_gps_information;
	public static int voice_over_500;
	public static int meter;
	public static int yard;
	public static int hole;
	public static int right_green;
	public static int left_green;
	public static int distance_2unit_yard;
	public static int distance_2unit_meter;

	/**
	 * Resource tables indexed by value minus one: _1 by digit (7 → e7), _10 by tens digit (40 →
	 * index 3), _11 by a teen's last digit (14 → index 3), _100 by hundreds digit (200 → index 1),
	 * so hundreds from 1 to 5 are covered.
	 */
	public static int[] voice_distance_resource_1 =
		{R.raw.e1, R.raw.e2, R.raw.e3,R.raw.e4,R.raw.e5,R.raw.e6,R.raw.e7,R.raw.e8, R.raw.e9 };
	public static int[] voice_distance_resource_10 =
		{R.raw.e10, R.raw.e20, R.raw.e30,R.raw.e40,R.raw.e50,R.raw.e60,R.raw.e70,R.raw.e80, R.raw.e90 };
	public static int[] voice_distance_resource_11 =
		{R.raw.e11, R.raw.e12, R.raw.e13,R.raw.e14,R.raw.e15,R.raw.e16,R.raw.e17,R.raw.e18, R.raw.e19 };
	public static int[] voice_distance_resource_100 =
		{R.raw.e100, R.raw.e200, R.raw.e300,R.raw.e400,R.raw.e500};

	/**
	 * Indexed by hole number minus one, for holes 1 to 18.
	 */
	public static int[] voice_hole_resource = {
		R.raw.hole_1, R.raw.hole_2, R.raw.hole_3, R.raw.hole_4,
		R.raw.hole_5, R.raw.hole_6, R.raw.hole_7, R.raw.hole_8,
		R.raw.hole_9, R.raw.hole_10, R.raw.hole_11, R.raw.hole_12,
		R.raw.hole_13, R.raw.hole_14, R.raw.hole_15, R.raw.hole_16,
		R.raw.hole_17, R.raw.hole_18
	};

	public static int[] voice_hole_par = {
		R.raw.par_3,R.raw.par_4,R.raw.par_5,R.raw.par_6
	};

	/**
	 * Sound IDs of voice_hole_resource, same length and indexing.
	 */
	public static int[] voice_hole_play = new int[18];
	/** Sound IDs of the par clips, loaded from voice_hole_par, indexed by par minus 3. */
	public static int[] voice_par_play = new int[4];
	public static int[] voice_hole_no_play = new int[17];

	/**
	 * Filled by LoadVoiceResource with the sound IDs of the matching resource tables, same length
	 * and same index rules.
	 */
	public static int[] voice_distance_play_1 = new int[9];
	public static int[] voice_distance_play_10 = new int[9];
	public static int[] voice_distance_play_11 = new int[9];
	public static int[] voice_distance_play_100 = new int[5];

	/**
	 * Playback arguments for every play call: full volume, no looping, normal speed.
	 */
	float leftVolume = 1.0f;
	float rightVolume = 1.0f;
	int priority = 0;
	int loop = 0;
	float rate = 1.0f;

	/**
	 * Gaps in ms between the hundreds and tens clips and between the tens and ones clips;
	 * setVoiceDelayTimer overwrites the first two by locale.
	 */
	int delayTimer_100 = 650;
	int delayTimer_10 = 750;
	int delayTimer_1 = 750;

	float sound_value = 1.5f;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	public static GolfVoiceService getInstance() {
		if (instance == null) {
			instance = new GolfVoiceService();
			LogService.getInstance().loggingFile(TAG, "@>> golfVoiceService > getInstance()");
		}
		return instance;
	}

	public boolean isMp3sLoadingCompleted = false;

	public GolfVoiceService() {
		LogService.getInstance().loggingFile(TAG, "@>> golfVoiceService()");
	}

	public void setContext(Context _context) {
		this.mContext = _context;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// mContext must be set before LoadVoiceResource, which passes it to every SoundPool.load.
		mContext = getApplicationContext();
		LogService.getInstance().loggingFile(TAG,"\r\n\r\n---------------------------------");
		LogService.getInstance().loggingFile(TAG, "@>> golfVoiceService > onStartCommand()...");
		// Loading runs off the calling thread because LoadVoiceResource sleeps for three seconds.
		Thread getVoiceResources = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LoadVoiceResource();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getVoiceResources.start();

		setVoiceDelayTimer();

		// The system does not restart the service after killing it unless start intents are
		// pending.
		return START_NOT_STICKY;
	}

	public void LoadVoiceResource() {
		LogService.getInstance().loggingFile(TAG, "@>> LoadVoiceResource()...");

		// Cancelling the old timer and releasing the old pool first means a repeat call discards
		// pending clips and every previously loaded sound ID.
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateTimer = new Timer("Voice_delay_time");
		if (pool != null) {
			pool.release();
		}
		// maxStreams 1 lets only one clip sound at a time.
		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		dingdong = pool.load(mContext, R.raw.dingdong, 1);
		alert = pool.load(mContext, R.raw.alert, 1);

		// Six threads load the tables in parallel; each stores the ID as soon as load returns,
		// which may be before the sample has finished decoding.
		Thread get1 = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < voice_distance_play_1.length; i++) {
					voice_distance_play_1[i] = pool.load(mContext, voice_distance_resource_1[i], 1);
				}
			}
		});
		get1.start();

		Thread get2 = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < voice_distance_play_10.length; i++) {
					voice_distance_play_10[i] = pool.load(mContext, voice_distance_resource_10[i], 1);
				}
			}
		});
		get2.start();

		Thread get3 = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < voice_distance_play_11.length; i++) {
					voice_distance_play_11[i] = pool.load(mContext, voice_distance_resource_11[i], 1);
				}
			}
		});
		get3.start();

		Thread get4 = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < voice_distance_play_100.length; i++) {
					voice_distance_play_100[i] = pool.load(mContext, voice_distance_resource_100[i], 1);
				}
			}
		});
		get4.start();

		Thread get5 = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < voice_hole_play.length; i++) {
					voice_hole_play[i] = pool.load(mContext, voice_hole_resource[i], 1);
				}
			}
		});
		get5.start();

		Thread get6 = new Thread(new Runnable() {
			@Override
			public void run() {
				voice_gps_information = pool.load(mContext, R.raw.gps_information, 1);
				voice_gps_tbox = pool.load(mContext, R.raw.goto_tbox, 1);
				voice_around_green = pool.load(mContext, R.raw.around_green, 1);
				voice_over_500 = pool.load(mContext, R.raw.over_end, 1);
				hole = pool.load(mContext, R.raw.hole, 1);
				meter = pool.load(mContext, R.raw.meter, 1);
				yard = pool.load(mContext, R.raw.yard, 1);
				right_green = pool.load(mContext, R.raw.right_green, 1);
				left_green = pool.load(mContext, R.raw.left_green, 1);
				update = pool.load(mContext, R.raw.upgrade_version, 1);
				for (int i = 0; i < voice_par_play.length; i++) {
					voice_par_play[i] = pool.load(mContext, voice_hole_par[i], 1);
				}
				// The unit clips used after a teen number load the same files as yard and meter,
				// under separate sound IDs.
				distance_2unit_yard = pool.load(mContext, R.raw.yard, 1);
				distance_2unit_meter = pool.load(mContext, R.raw.meter, 1);
			}
		});
		get6.start();

		try {
			// The completion flag is set after this fixed three-second wait, not when the load
			// threads or SoundPool report completion.
			Thread.sleep(3000);
		} catch (Exception e) { }

		isMp3sLoadingCompleted = true;
		LogService.getInstance().loggingFile(TAG, "@>> LoadVoiceResource() > isMp3sLoadingCompleted = true");

	}

	/**
	 * Plays one clip without touching is_running_voice; exceptions are printed, not thrown. If no
	 * pool exists it creates one with stream type 3, the value of STREAM_MUSIC, with no samples
	 * loaded.
	 */
	public void playSound(int mp3_id) {
		try {
			if (pool == null) {
				pool = new SoundPool(1, 3, 0);
			}
			pool.play(mp3_id, leftVolume, rightVolume, priority, loop, rate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * is_running_voice stays true until delaytime ms pass, when the call's own Timer thread ends.
	 */
	public void playSoundNew(int mp3_id, int delaytime) {
		try {
			is_running_voice = true;
			pool.play(mp3_id, leftVolume, rightVolume, priority, loop, rate);
			// Each call gets its own Timer, separate from updateTimer, so cancelling updateTimer
			// does not cut short the hold on is_running_voice.
			final Timer delayTimer = new Timer("Voice_delay_time");
			delayTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					is_running_voice = false;
					delayTimer.cancel();
				}
			}, delaytime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Locale.equals needs both language and country, so ko_KR and ja_JP match but plain ko does
	 * not; delayTimer_1 keeps its default.
	 */
	public void setVoiceDelayTimer() {
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.KOREA) || locale.equals(Locale.JAPAN)) {
			delayTimer_100 = 650; delayTimer_10 = 520;
		} else {
			delayTimer_100 = 870; delayTimer_10 = 650;
		}
	}

	/**
	 * to_green_center -1 makes run_voice speak the tee-box clip, and "YARD" selects the yard unit
	 * clips.
	 */
	static void clearMessage() {
		club_seq = 0;
		hole9_no = "";
		even_par = 0;
		to_green_center = -1;
		distance_unit = "YARD";
	}

	/**
	 * Dispatches on msgId; numbers arrive as strings and are parsed with Integer.parseInt.
	 */
	public void setMessage(JSONObject messageObj) {
		try {
			String msgId = messageObj.getString("msgId");

			if (msgId.equals("ON_TARGET_DISTANCE_CHANGED")) {
				JSONObject distanceObj = messageObj.getJSONObject("msg");
				// The four values change only when hole9_no is present. A non-numeric field
				// throws, which the outer catch logs, leaving fields set earlier in this block
				// updated: a bad even_par still changes distance_unit.
				if (distanceObj.has("hole9_no")) {
					distance_unit = distanceObj.getString("distance_unit");
					even_par = Integer.parseInt(distanceObj.getString("even_par"));
					to_green_center = Integer.parseInt(
						distanceObj.getString("to_green_center"));
					hole9_no = distanceObj.getString("hole9_no");
				}

			} else if (msgId.equals("ON_FOUND_GOLFCLUB")) {
				JSONObject distanceObj = messageObj.getJSONObject("msg");
				// A new club resets all state before club_seq is stored.
				clearMessage();
				club_seq = Integer.parseInt(distanceObj.getString("club_seq"));

			} else if (msgId.equals("ON_GREEN_CHANGED")) {
				JSONObject distanceObj = messageObj.getJSONObject("msg");
				String target_green = distanceObj.getString("target_green");
				try {
					// Any value other than "RIGHT" plays the left-green clip.
					if (target_green.equals("RIGHT")) {
						playSound(right_green);
					} else {
						playSound(left_green);
					}
					// Blocks the caller for 500 ms after starting the clip.
					Thread.sleep(500L);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msgId.equals("ON_FOUND_NEW_COURSE9") || msgId.equals("ON_FOUND_NEW_HOLE")) {
				// Ignore

			} else if (msgId.equals("ON_GAME_EXIT")) {
				clearMessage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		} catch (Exception e) {
			e.printStackTrace();
			LogService.getInstance().loggingFile(TAG, "@NAVI_PHONE >>> handleFile() Cannot Convert to Json");
		}

	}

	/**
	 * Blocks the calling thread for 850 ms, so a clip played right after on the one-stream pool
	 * starts only after that pause.
	 */
	public void play_dingdong() {
		playSound(dingdong);
		try {
			Thread.sleep(850L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run_voice() {
		LogService.getInstance().loggingFile(TAG, "\r\n-----------------------------");
		LogService.getInstance().loggingFile(TAG, "@>> run_voice() current target distance = " + to_green_center);

		// The flag goes true before anything plays; it is cleared later by the playSoundNew at the
		// end of the clip chain.
		is_running_voice = true;
		playSound(dingdong);

		try {

			// Blocks 500 ms so the chime starts before the announcement.
			Thread.sleep(500L);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Replacing the timer drops any tasks still pending from an earlier announcement.
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateTimer = new Timer("Voice_delay_time");

		// -1 or 600 and over → tee-box clip with a 3 s hold; under 25, negative values included →
		// around-green clip (2 s); 25 to 599 → hole, optional par and distance, e.g. 150 plays the
		// hole clip, then e100, e50 and the unit.
		if (to_green_center == -1) {
			playSoundNew(voice_gps_tbox, 3000);
		} else {
			if (to_green_center < 25) {
				playSoundNew(voice_around_green, 2000);
			} else
			if (to_green_center < 600) {
				play_holeInfo();
			} else {
				playSoundNew(voice_gps_tbox, 3000);
			}
		}
	}

	public void start_welcome_voice() {
		LogService.getInstance().loggingFile(TAG, "@>> start_welcome_voice()... packagename = " + MyPackageInfo.package_name);

		// Runs only when the default language is Korean; the package name, compared
		// case-insensitively with string resources, picks one of two welcome clips or none.
		if (!Locale.getDefault().getLanguage().equals("ko")) {
			return;
		}

		if (!MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_3f))) {
			if(MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_nfc_beanpolegolf))) {
				try {
					is_running_voice = true;
					Thread.sleep(200L);
					// A separate local pool is used; the listener is set before load so the clip
					// plays once decoding finishes rather than playing an ID that may not be
					// ready.
					SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					playWhenLoaded(pool);
					int welcome_golfnavi = pool.load(mContext, R.raw.welcome_golfnavi, 1);

					// Holds is_running_voice for 10 s; updateTimer is assigned without cancelling
					// the previous timer.
					updateTimer = new Timer("Voice_delay_time");
					updateTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							is_running_voice = false;
						}
					}, 10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else
			if(MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_nfc))
			|| MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_coda))) {
				try {
					is_running_voice = true;
					Thread.sleep(200L);
					SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					playWhenLoaded(pool);
					int welcome_navicaddy = pool.load(mContext, R.raw.welcome_navicaddy, 1);

					updateTimer = new Timer("Voice_delay_time");
					updateTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							is_running_voice = false;
						}
					}, 10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Korean default language only, and only when even_par is 3 and club_seq is 20; after 7 s, and
	 * only for two package names, plays a clip through its own pool and holds is_running_voice for
	 * 3 s.
	 */
	public void start_holeinone_event_voice() {

		if (!Locale.getDefault().getLanguage().equals("ko")) {
			return;
		}

		if (even_par == 3 && club_seq == 20) {
			// Assigns a new updateTimer, so tasks that the running announcement chain schedules
			// afterwards go onto this timer.
			updateTimer = new Timer("Voice_delay_time");
			updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogService.getInstance().loggingFile(TAG, "@>> start_holeinone_event_voice() ...");

					if (MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_nfc))
					|| MyPackageInfo.package_name.equalsIgnoreCase(mContext.getString(R.string.googleplay_navicaddy_coda))) {
						try {
							is_running_voice = true;
							SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
							playWhenLoaded(pool);
							int holeinone_event = pool.load(mContext, R.raw.volvik, 1);

							updateTimer = new Timer("Voice_delay_time");
							updateTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									is_running_voice = false;
								}
							}, 3000);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 7000);
		}
	}

	/**
	 * Status 0 means the sample loaded; every sample that finishes loading in this pool is played
	 * at once, so the listener must be set before load.
	 */
	private void playWhenLoaded(SoundPool soundPool) {
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool loadedPool, int sampleId, int status) {
				if (status == 0) {
					loadedPool.play(sampleId, leftVolume, rightVolume, priority, loop, rate);
				}
			}
		});
	}

	/**
	 * hole9_no must be a number from 1 to 18, since it minus one indexes voice_hole_play.
	 */
	private void play_holeInfo() {
		playSound(voice_hole_play[Integer.parseInt(hole9_no) - 1]);
		// Under 70 the par is spoken 1300 ms after the hole clip and the distance 600 ms after the
		// par; par outside 3 to 5 is skipped. From 70, the distance follows the hole clip after
		// 1300 ms. Example: hole "4", par 3, 60 → hole_4, par_3, e60, unit.
		if (to_green_center < 70) {
			if (even_par > 2 && even_par < 6) {
				updateTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						playSound(voice_par_play[even_par - 3]);
						// Scheduled from inside the task, so the 600 ms counts from when the par
						// clip starts.
						updateTimer.schedule(new TimerTask(){
							@Override
							public void run() {
								// Reads the static field when the task runs, so a distance update
								// in between changes what is spoken.
								if (to_green_center < 100) {
									voice_play_10(distance_unit, to_green_center);
								} else {
									voice_play_100_over(distance_unit, to_green_center);
								}
							}
						}, 600);
					}
				}, 1300);
			} else {
				updateTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (to_green_center < 100) {
							voice_play_10(distance_unit, to_green_center);
						} else {
							voice_play_100_over(distance_unit, to_green_center);
						}
					}
				}, 600);
			}
		} else {
			updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (to_green_center < 100) {
						voice_play_10(distance_unit, to_green_center);
					} else {
						voice_play_100_over(distance_unit, to_green_center);
					}
				}
			}, 1300);
		}

		start_holeinone_event_voice();
	}

	/**
	 * Plays the hundreds clip, then after delayTimer_100 hands the remainder to voice_play_10.
	 * Example 250: 250/100 = 2 → e200; 250 % 200 = 50 → e50, no ones digit, then the unit. Values
	 * under 100 or over 599 index outside the table; the catch then plays the tee-box clip with a
	 * 5 s hold.
	 */
	protected void voice_play_100_over(final String distance_unit, final int to_green_center) {
		try {
			final int temp_100 = (int)(to_green_center / 100);
			playSound(voice_distance_play_100[temp_100 - 1]);
			updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// temp_100 is the hundreds digit, so this modulo leaves the last two digits.
					final int temp_10 = to_green_center % (temp_100 * 100);
					voice_play_10(distance_unit, temp_10);
				}
			},delayTimer_100);
		} catch (Exception e) {
			playSoundNew(voice_gps_tbox, 5000);
			e.printStackTrace();
		}
	}

	/**
	 * Outside ko_KR and ja_JP, 11 to 19 use one teen clip (14 → e14) and the unit 1 s later;
	 * otherwise the tens clip plays and the ones digit follows after delayTimer_10. Examples: 47 →
	 * e40, then 47 % 40 = 7; 7 → no tens clip, then 7; 50 → e50, then 0, which speaks only the
	 * unit; under ko_KR, 14 → e10 then e4.
	 */
	protected void voice_play_10(final String distance_unit, final int n10) {
		try {
			Locale locale = Locale.getDefault();
			if (!locale.equals(Locale.KOREA) && !locale.equals(Locale.JAPAN) && (10 < n10 && n10 < 20)) {
				final int play_index = n10 % 10;
				playSound(voice_distance_play_11[play_index - 1]);
				updateTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (distance_unit.equals("YARD")) {
							playSoundNew(distance_2unit_yard, 1500);
						} else {
							playSoundNew(distance_2unit_meter, 1500);
						}
					}
				}, 1000);
			} else {
				int temp = (int)(n10 / 10);
				final int play_index = temp - 1;
				final int temp_n10 = n10;
				if (play_index > -1) {
					playSound(voice_distance_play_10[play_index]);
				}
				if (temp != 0) {
					final int temp_1 = n10 % (temp * 10);
					updateTimer.schedule(new TimerTask(){
						@Override
						public void run() {
							voice_play_1(distance_unit, temp_1);
						}
					}, delayTimer_10);
				} else {
					updateTimer.schedule(new TimerTask(){
						@Override
						public void run() {
							voice_play_1(distance_unit, temp_n10);
						}
					}, delayTimer_10);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the digit clip for 1 to 9 (0 plays nothing), then after 700 ms the unit clip through
	 * playSoundNew, whose 1200 ms hold ends is_running_voice; any unit other than "YARD" gives
	 * meters.
	 */
	protected void voice_play_1(final String distance_unit, final int n1) {
		final int play_index = n1 - 1;
		try {
			if (play_index > -1) {
				playSound(voice_distance_play_1[play_index]);
			}
			updateTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					if (distance_unit.equals("YARD")) {
						playSoundNew(yard, 1200);
					} else {
						playSoundNew(meter, 1200);
					}
				}
			}, 700);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the distance into the shared to_green_center, then speaks only distance and unit
	 * after 1600 ms; updateTimer must already exist, from LoadVoiceResource or run_voice.
	 */
	public void test_sound(final String distance_unit, final int even_par, final int distance) {
		to_green_center = distance;
		updateTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if (to_green_center < 100) {
					voice_play_10(distance_unit, to_green_center);
				} else {
					voice_play_100_over(distance_unit, to_green_center);
				}
			}
		}, 1600);
	}

}
