/*
 * Hosts the Cordova web page and does the native startup work that depends on which packaged
 * variant is running. onCreate first records package details and starts the log. For the NFC and
 * coda variants it lays a full-screen lock overlay over the page. It then publishes itself and its
 * WebView in static fields, loads the page and exposes NativeHandler to it. Finally it starts the
 * voice and wearable services and a repeating subscription check. A later NFC NDEF intent arriving
 * through onNewIntent wakes the wearable and voice services and removes the overlay.
 * NativeHandler, SubscriptionManager and other callers reach this activity through instance and
 * sharedWebView.
 */
package com.lanvazo.main;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalteZa.common.link.NextPageLink;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.WearableService;
import com.zentator.gps.GPS;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class MainActivity extends CordovaActivity {
    public static final String TAG = "CordovaApp";
    /**
     * Set in onCreate and cleared in onDestroy. Code on other threads reaches the activity through
     * it, so it may be null outside that window.
     */
    public static MainActivity instance = null;
    public static CordovaWebView sharedWebView = null;
    /**
     * Becomes "NFC TAG" when an NFC variant is launched by an NDEF-discovered intent. It is
     * static, so the value outlives a single activity object.
     */
    public static String launcher = "";
    /**
     * Set to true by onDeviceReady, which runs when the page first asks NativeHandler for package
     * info.
     */
    public static boolean loadCompleted = false;

    /**
     * Static guard so the welcome voice plays at most once per process.
     */
    static boolean is_first = true;

    NfcAdapter adapter;
    PendingIntent pendingIntent;
    IntentFilter[] writeTagFilters;
    View lockView;
    private PopupWindow mLockWindow;
    TimerTask mTask;
    private NextPageLink nextPageLink;

    final int START_CHECK_DEVICE_PROC = 0;
    final int START_NEXTPAGE_NFC_PROC = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();

        // Runs before any logging. The first loggingFile call opens the log file, and its name
        // uses MyPackageInfo.app_name, which this call fills in.
        getPackageInfo();

        LogService.getInstance().loggingFile(TAG, "\r\n\r\n==============================================");
        LogService.getInstance().loggingFile(TAG, new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) + " : Starting App...");

        if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc))
                || getPackageName().equalsIgnoreCase(getString(R.string.googleplay_golfbiseo_nfc))) {
            adapter = NfcAdapter.getDefaultAdapter(this);
            String action = getIntent().getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                launcher = "NFC TAG";
            }
        }

        Log.d(TAG, "@>> MainActivity.onCreate()... launcher = " + launcher);

        // 웹뷰 오버랩 레이아웃 생성
        int id;
        // The overlay exists only for the NFC and coda variants. For any other package mLockWindow
        // stays null, which is why hideLockWindow checks for null.
        lockView = getLayoutInflater().inflate(R.layout.lock_window, null);

        RelativeLayout lockscreen = (RelativeLayout) lockView.findViewById(R.id.lockscreen);
        if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc))
                || getPackageName().equalsIgnoreCase(getString(R.string.googleplay_golfbiseo_nfc))) {
            id = getResources().getIdentifier("lockscreen_nfc", "drawable", getPackageName());
            lockscreen.setBackgroundResource(id);
            mLockWindow = new PopupWindow(lockView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // Posted to the window's view, so the popup shows once the window is attached and has a token.
            getWindow().getDecorView().post(new Runnable()
            {
                public void run()
                {
                    // When the app was started by tapping a tag, the overlay is never shown.
                    if (launcher.equalsIgnoreCase("NFC TAG") == false) {
                        showLockWindow();
                    }
                }
            });

        }  else if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda))) {

            // The coda variant always shows the overlay at start, because the launcher check is
            // not applied here.
            id = getResources().getIdentifier("lockscreen_coda", "drawable", getPackageName());
            lockscreen.setBackgroundResource(id);
            mLockWindow = new PopupWindow(lockView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            getWindow().getDecorView().post(new Runnable()
            {
                public void run()
                {
                    showLockWindow();
                }
            });
        }

        instance = this;
        // instance and sharedWebView are published before the page loads, so page callbacks and
        // markShot can already reach them.
        sharedWebView = appView;
        loadUrl(launchUrl);

        registerNativeHandler();

        startGolfVoiceService();

        startWearableService();

        checkSubscription();

    }

    public void registerNativeHandler() {

        try {

            // Created on the UI thread in onCreate, so the Handler is bound to the main looper.
            final Handler myNativeHandler = new Handler();
            // The object is exposed to the page's JavaScript as window.NativeHandler. Only its
            // @JavascriptInterface methods are callable.
            appView.addJavascriptInterface(new NativeHandler(MainActivity.this, myNativeHandler), "NativeHandler");

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public void getPackageInfo() {

        try {

            // A flag of 0 requests only the basic package fields. If the package is not found, the
            // MyPackageInfo fields stay at their previous values.
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
            MyPackageInfo.package_name = getPackageName();
            MyPackageInfo.app_name = getString(R.string.app_name);
            MyPackageInfo.version_name = i.versionName;
            MyPackageInfo.version_code = i.versionCode;
            LogService.getInstance().loggingFile(TAG, "@>> " + "package_name = " + MyPackageInfo.package_name);
            LogService.getInstance().loggingFile(TAG, "@>> " + "app_name = " + MyPackageInfo.app_name);
            LogService.getInstance().loggingFile(TAG, "@>> " + "version_name = " + MyPackageInfo.version_name);
            LogService.getInstance().loggingFile(TAG, "@>> " + "version_code = " + MyPackageInfo.version_code);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first check runs 5000 ms after start and then every 600000 ms, which is 10 minutes, on
     * the Timer's own thread. A check that throws cancels the task, so no further checks run. Each
     * call creates a new Timer and task.
     */
    public void checkSubscription(){
        mTask = null;
        mTask = new TimerTask(){
            public void run() {
                try {

                    SubscriptionManager.getInstance().checkSubscription(getApplicationContext());

                } catch(Exception ex) {
                    // mTask holds the task that is running, so this stops that task's schedule.
                    mTask.cancel();
                    ex.printStackTrace();
                }
            }};

        Timer mTimer = new Timer();
        mTimer.schedule(mTask, 5000, 600000);
    }

    public void startWearableService(){
        //-- WearableService
        if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_golfbiseo_nfc)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_nfc_beanpolegolf)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.samsungapps_navi)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.samsungapps_navi_lite)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.samsungapps_navi_plus)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_gearfit_naviplus))) {

            // Started from a separate thread for the variants listed above.
            final Intent wearableService = new Intent();
            wearableService.setClass(MainActivity.this, WearableService.class);
            Thread th = new Thread(new Runnable() {
                public void run() {
                    startService(wearableService);
                }
            });

            th.start();

        }

        // For the navicaddy NFC variant, when the app was launched neither by a tag nor with the
        // "Coda" value, the launch intent is passed through onNewIntent. That method logs the
        // action and acts only on an NDEF-discovered action.
        if ((getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc))) &&
                (launcher.equals("Coda")== false) && (launcher.equals("NFC TAG")== false))
            onNewIntent(getIntent());
    }

    public void startGolfVoiceService(){
        // Starting...
        final Intent intentService = new Intent();
        intentService.setClass(MainActivity.this, GolfVoiceService.class);

        // The worker thread starts the service and then hands the voice singleton the application
        // context before start_welcome_voice reads it.
        Thread th = new Thread(new Runnable() {
            public void run() {
                startService(intentService);
                GolfVoiceService.getInstance().setContext(getApplicationContext());
                start_welcome_voice();
            }
        });

        th.start();
    }

    public void startServiceCoda() {
    }


    /**
     * The outer check limits this to the three NFC or coda variants, and nothing past the log line
     * runs unless the action is NDEF-discovered. Then the wearable service is started if it is not
     * already running, the link object is created once and kept, the voice is started if it is
     * idle, and the lock overlay is removed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogService.getInstance().loggingFile(TAG, "@>> onNewIntent : action = " + intent.getAction());

        if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_golfbiseo_nfc)) ||
                getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda))) {
            // 응답을 받음
            String action = intent.getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

                if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc)) ||
                        getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda))) {

                    // A null static instance is taken to mean the service is not running, so a
                    // repeat tag does not start it again.
                    if (WearableService.instance == null) {
                        final Intent wearableService = new Intent();
                        wearableService.setClass(MainActivity.this, WearableService.class);
                        Thread th1 = new Thread(new Runnable() {
                            public void run() {
                                startService(wearableService);
                            }
                        });
                        th1.start();
                    }

                }

                // Created lazily on the first tag and reused for later tags.
                if (nextPageLink == null) nextPageLink = NextPageLink.getLink(getApplicationContext());

                LogService.getInstance().loggingFile(TAG, "@>> nextPageLink.getUid() = " + nextPageLink.getUid());
                if (getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc)) ||
                        getPackageName().equalsIgnoreCase(getString(R.string.googleplay_golfbiseo_nfc)) ||
                        getPackageName().equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda))) {

                    if (intent != null) {

                        String resultMsg = intent.getStringExtra("resultMsg");
                        LogService.getInstance().loggingFile(TAG, "@>> onNewIntent : resultMsg=" + resultMsg);
                        Toast.makeText(getBaseContext(), "Now Starting NAVI Caddie...", Toast.LENGTH_SHORT).show();

                        // This guard keeps a second tag from restarting voice output that is
                        // already running.
                        if (GolfVoiceService.getInstance().is_running_voice == false)
                            GolfVoiceService.getInstance().run_voice();

                    }

                    hideLockWindow();

                }
            }
        }

    }

    public void showLockWindow() {
        // Per PopupWindow, -1 selects the platform's default popup animation.
        mLockWindow.setAnimationStyle(-1);
        // Centred on the window's decor view and shifted 100 px up from the centre.
        mLockWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -100);
    }

    public void hideLockWindow() {
        if (mLockWindow != null) {
            if (mLockWindow.isShowing()) {
                mLockWindow.dismiss();
            }
        }
    }

    public void start_welcome_voice() {

        LogService.getInstance().loggingFile(TAG, "@>> start_welcome_voice()...");

        // is_first is cleared only inside the variant check, so for other variants the check
        // repeats on each call without playing anything.
        if (is_first == true) {
            if (MyPackageInfo.package_name.equalsIgnoreCase(getString(R.string.googleplay_navicaddy_nfc)) ||
                    MyPackageInfo.package_name.equalsIgnoreCase(getString(R.string.googleplay_navicaddy_coda)) ||
                    MyPackageInfo.package_name.equalsIgnoreCase(getString(R.string.googleplay_nfc_beanpolegolf))) {
                new Thread(new Runnable() {
                    public void run() {
                        GolfVoiceService.getInstance().start_welcome_voice();
                    }
                }).start();

                is_first = false;
            }
        }
    }

    /**
     * A WebView must be driven from the UI thread, so the JavaScript call is posted there. Before
     * the page is up, or after sharedWebView is cleared, nothing happens.
     */
    public void markShot(){
        runOnUiThread(new Runnable() {
            public void run() {

                if(sharedWebView != null) {
                    String url = "javascript:onShotMarkRequested()";
                    LogService.getInstance().loggingFile(TAG, "@>> MainActivity > sharedWebView.loadUrl = " + url);
                    sharedWebView.loadUrl(url);
                }

            }
        });
    }

    @Override
    public void onDestroy() {

        Log.d(TAG, "@>> MainActivity.onDestroy...");

        // The voice and GPS services are stopped before the process is killed. The process kill
        // also ends any Timer threads and service threads.
        stopService(new Intent(this, GolfVoiceService.class));

        stopService(new Intent(this, GPS.class));

        instance = null;
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);

        super.onDestroy();
    }

    public void onDeviceReady() {
        loadCompleted = true;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "@>> CordovaApp.onPause...");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "@>> CordovaApp.onResume...");
        super.onResume();
    }

    /**
     * Builds the dialog on the UI thread so it can be called from worker threads. The confirm
     * button only closes the dialog.
     */
    private void custom_alert(final String strMessage) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    final String f_strMessage = strMessage;
                    final MainActivity activity = MainActivity.this;

                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_information)
                            .setMessage(f_strMessage)
                            .setIcon(R.drawable.navi_gold_icon_72)
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread, so SubscriptionManager can call it from its Timer thread.
     */
    public void showToast(final String strMessage) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    Toast.makeText(getBaseContext(), strMessage, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
