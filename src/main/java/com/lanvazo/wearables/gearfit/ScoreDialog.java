/*
 * Offers a list of scores relative to par for the hole picked in HoleListDialog, and passes the
 * chosen score to GolfclubContainer2.instance.modifyScore. It reads its title and the hole id
 * through HoleListDialog.instance, so it must be created while that dialog is open. A pick or the
 * back button closes only this dialog, while its 20-second timer closes both dialogs.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;

import com.lanvazo.main.LogService;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.Timer;
import java.util.TimerTask;

public class ScoreDialog extends ScupDialog {
    public static ScoreDialog instance;
    private onCreateLintener callback;

    private ScupLabel courseName;
    private ScupListBox scoreList;
    private ScupLabel totalPoint;

    RoundManager4Wearables roundManager;
    Timer timer = new Timer();
    public int selectedScore;

    public ScoreDialog(Context conext, int key) {
        super(conext);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        instance = this;

        if (instance != null) {
            // On timeout, both this dialog and the hole list close and their static instances are
            // cleared.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ScoreDialog.this.finish();
                    instance = null;
                    if(HoleListDialog.instance != null) {
                        HoleListDialog.instance.finish();
                        HoleListDialog.instance = null;
                    }
                }
            }, 20000);
        }

        GearFitActivity.exchangePacket();

        setWidgetAlignment(3);


        GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP targetRsp = GolfclubContainer2.instance.replyTargetDistanceForGearFit();

        ScupLabel title = new ScupLabel(this);
        title.setTextSize(8);
        title.setText(HoleListDialog.instance.selectedHoleText);
        title.setTextColor(Color.rgb(0xaf, 0x8b, 0x53));
        title.setBorderType(4);
        title.setBorderColor(Color.rgb(0xaf, 0x8b, 0x53));
        title.setWidth(-1);
        title.setHeight(-2);
        title.setAlignment(240);
        title.show();


        scoreList = new ScupListBox(this);

        scoreList.setItemClickListener(new ScupListBox.ItemClickListener() {
            @Override
            public void onClick(ScupListBox scupListBox, int i, int i1, boolean b) {
                // Item ids start at -2 relative to par: id 0 gives -2, id 2 gives 0 and id 5 gives
                // +3.
                selectedScore = i - 2;
                HoleListDialog.instance.scoreHole = selectedScore;
                // The hole id from HoleListDialog is passed on unchanged, so second-half holes
                // arrive as hole9_no + 9.
                GolfclubContainer2.instance.modifyScore( HoleListDialog.instance.selectedHole, selectedScore);
                timer.cancel();
                GearFitService.dialogList.remove(ScoreDialog.this);
                ScoreDialog.this.finish();
            }
        });

        scoreList.setWidth(-1);


        scoreList.setItemMainTextSize(10);

        // Read only for the log line below.
        int currentHole = GolfclubContainer2.instance.current_hole18_no;
        LogService.getInstance().loggingFile("HoleScoreDialog", "Current_Half >>> CurrentHole_no " + currentHole);

        scoreList.addItem(0, "   -2  (hole in one)");
        scoreList.addItem(1, "   -1  (birdie)");
        scoreList.addItem(2, "   +0  (par)");
        scoreList.addItem(3, "   +1  (Bogey)");
        scoreList.addItem(4, "   +2  (D. Bogey)");
        scoreList.addItem(5, "   +3  (T. Bogey)");
        // Rows past +3 appear only for a higher par in the target-distance reply, so for par 3 to
        // 7 the highest score offered equals the par. Example: par 5 adds ids 6 and 7, topping out
        // at +5.
        if(Integer.parseInt(targetRsp.par) > 3)
            scoreList.addItem(6, "   +4  (Q. Bogey)");
        if(Integer.parseInt(targetRsp.par) > 4)
            scoreList.addItem(7, "   +5  (P. Bogey)");
        if(Integer.parseInt(targetRsp.par) > 5)
            scoreList.addItem(8, "   +6  (Q. Bogey)");
        if(Integer.parseInt(targetRsp.par) > 6)
            scoreList.addItem(9, "   +7  (S. Bogey)");

        scoreList.show();

        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog scupDialog) {
                // Back closes without recording a score. Cancelling the timer keeps it from
                // closing the hole list later.
                timer.cancel();
                GearFitService.dialogList.remove(ScoreDialog.this);
                ScoreDialog.this.finish();
            }
        });

        // Runs after every widget is built, so setOnCreateCallback must be called before onCreate
        // for it to fire.
        if(callback != null)
            callback.onCreated();
    }



    public void setOnCreateCallback(onCreateLintener _callback) {
        callback = _callback;
    }

    public interface onCreateLintener {
        public void onCreated();
    }
}
