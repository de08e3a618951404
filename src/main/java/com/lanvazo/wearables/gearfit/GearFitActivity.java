/*
 * Hosts one full-screen image that flashes while packets are exchanged, and starts GearFitService
 * when opened if no service instance exists. Static fields let code without a reference to the
 * activity flash the image and check whether it is in the foreground. onDestroy releases these
 * fields.
 */
package com.lanvazo.wearables.gearfit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.lanvazo.navilib.R;

public class GearFitActivity extends Activity {
    public static GearFitActivity instance;

    public static boolean isShow = false;
    private static ImageView image;

    /**
     * Created once when the class loads; it delays the image reset without blocking the caller.
     */
    private static Handler handle = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fit_host_main);
        image = (ImageView) findViewById(R.id.imageView1);
        instance = this;

        if(GearFitService.instance == null) {
            // setPackage limits the service intent to this app's own package.
            Intent intent = new Intent("com.lanvazo.wearables.gearfit.GearFitService").setPackage(getPackageName());
            startService(intent);
        }
    }

    /**
     * Switches to the alternate icon and posts a reset one second later. A second call while a
     * reset is pending posts another reset, so the first one may restore the icon early.
     */
    public static void exchangePacket() {
        if (image != null) {
            image.setImageResource(R.drawable.bluetooth2);

            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {
                        image.setImageResource(R.drawable.bluetooth);
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        isShow = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isShow = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the statics, so destroying an older activity does not
        // wipe a newer one's image.
        if (instance == this) {
            instance = null;
            image = null;
        }
        super.onDestroy();
    }
}
