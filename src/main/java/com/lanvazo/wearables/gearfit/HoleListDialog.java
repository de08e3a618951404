/*
 * Shows the round's scorecard as a list, one row per hole with its par label and its score
 * relative to par, below a title that carries the total. Tapping a row stores the chosen hole in
 * public fields and opens ScoreDialog, which reads them back through the static instance. The list
 * is rebuilt in onCreate and again on every onResume. A flick or the back button closes this
 * dialog and opens DistanceDialog or OptionDialog, and a timer closes it on its own after 20
 * seconds. All hole data comes from GolfclubContainer2.instance, which must already exist.
 */
package com.lanvazo.wearables.gearfit;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lanvazo.database.Hole;
import com.lanvazo.navilib.R;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.gear.GolfDataFetchModelImpl;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.Timer;
import java.util.TimerTask;

public class HoleListDialog extends ScupDialog {

    /**
     * Latest dialog created; ScoreDialog reads selectedHoleText, selectedHole and scoreHole
     * through it and may reset it.
     */
    public static HoleListDialog instance;

    private DistanceDialog.onCreateListener callback;

    private ScupLabel titleLabel;
    public ScupListBox holeList;
    private ScupLabel Msg;

    OptionDialog optionDialog;
    ScoreDialog scoreDialog;
    /**
     * Set by the row click handler before ScoreDialog is created. selectedHole is the list item
     * id: hole9_no for first-half rows and hole9_no + 9 for second-half rows.
     */
    public String selectedHoleText;
    public int selectedHole;
    /**
     * Holds a temporary value while rows are built; ScoreDialog also writes the picked score here.
     */
    public int scoreHole;

    /**
     * A cancelled Timer cannot schedule again; every path here that cancels it also finishes the
     * dialog.
     */
    Timer timer = new Timer();

    public HoleListDialog(Context conext, int key) {
        super(conext, key);
    }

    @Override
    protected void onResume() {

        // Rebuilds the title and rows each time the dialog resumes, so a score set in ScoreDialog
        // shows up. It relies on the widgets made in onCreate.
        getHoleScore();

        super.onResume();
    }

    @Override
    protected void onCreate() {

        super.onCreate();


        instance = this;

        if (instance != null) {
            // Closes itself 20 s after creation, whether or not the user is still using it, and
            // clears instance if it still points to this dialog.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d("HoleListDialog", ">>> finish() by timer...");
                    HoleListDialog.this.finish();
                    if (instance == HoleListDialog.this) instance = null;
                }
            }, 20000);
        }

        // Flashes the host activity's image, as each of these dialogs does when it is created.
        GearFitActivity.exchangePacket();

        setGestureListener(new GestureListener() {

            @Override
            public void onSingleTap(ScupDialog scupDialog, float v, float v1) {

            }

            @Override
            public void onFlick(ScupDialog scupDialog, int i, int i1) {
                // Accepts only flicks whose first value exceeds 5 in size and whose second value
                // is at most two thirds of it, in integer arithmetic. Example: (-9, 4) gives 9*2/3
                // = 6, and 4 <= 6, so DistanceDialog opens; (-9, 7) is ignored.
                if(i < -5 && (Math.abs(i1) <= Math.abs(i)*2/3)) {
                    // Both directions clear the shared dialog list, open the next dialog only if
                    // none is showing, and cancel the timer so it cannot finish this dialog later.
                    GearFitService.dialogList.clear();
                    if(DistanceDialog.instance == null)
                        new DistanceDialog(HoleListDialog.this.getContext(), 1);
                    timer.cancel();
                    HoleListDialog.this.finish();
                }
                else if(i > 5 && (Math.abs(i1) <= Math.abs(i)*2/3)) {
                    GearFitService.dialogList.clear();
                    if(OptionDialog.instance == null)
                        optionDialog = new OptionDialog(HoleListDialog.this.getContext(), 4);
                    timer.cancel();
                    HoleListDialog.this.finish();
                }
            }

            @Override
            public void onDoubleTap(ScupDialog scupDialog, float v, float v1) {

            }
        });

        titleLabel = new ScupLabel(this);
        holeList = new ScupListBox(this);

        holeList.setWidth(-1);

        holeList.setItemMainTextSize(10);

        holeList.setMargin(5.0f, 0,0,0);

        holeList.setItemClickListener(new ScupListBox.ItemClickListener() {
            @Override
            public void onClick(ScupListBox scupListBox, int i, int i1, boolean b) {

                // Stores the item id, not the row position, so it matches the ids assigned in
                // getHoleScore.
                selectedHole = i;

                // With a second half, a first-half match sets the text first, and a second-half
                // match replaces it when i is above 9. Example: i = 12 matches hole9_no 3 and
                // gives "2nd Course/ H3(Par…)".
                if(GolfclubContainer2.instance.second_half!=null) {
                    for(Hole h : GolfclubContainer2.instance.first_half.holeList) {
                        if(h.hole9_no == i) {
                            selectedHoleText = "1st Course/ H" + h.hole9_no + "(Par" + h.even + ")";

                        }
                    }
                    for(Hole h : GolfclubContainer2.instance.second_half.holeList) {
                        if(i>9 && h.hole9_no == i-9) {
                            selectedHoleText = "2nd Course/ H" + h.hole9_no + "(Par" + h.even + ")";

                        }
                    }
                }else {
                    if(GolfclubContainer2.instance.first_half!=null) {
                        for(Hole h : GolfclubContainer2.instance.first_half.holeList) {
                            if(h.hole9_no == i) {
                                selectedHoleText = "1st Course/ H" + h.hole9_no + "(Par" + h.even + ")";
                            }
                        }
                    }
                }
                // The new ScoreDialog reads selectedHoleText and selectedHole through instance, so
                // both must be set before this line.
                scoreDialog = new ScoreDialog(getContext(), 4);


            }
        });


        getHoleScore();

        setBackPressedListener(new BackPressedListener() {
            @Override
            public void onBackPressed(ScupDialog scupDialog) {
                // The list is cleared right after the removal, so every tracked dialog entry is
                // dropped, not only this one.
                GearFitService.dialogList.remove(HoleListDialog.this);
                GearFitService.dialogList.clear();
                if(DistanceDialog.instance == null)
                    new DistanceDialog(HoleListDialog.this.getContext(), 1);
                instance = null;
                timer.cancel();
                HoleListDialog.this.finish();
            }
        });


        update();
    }


    /**
     * Takes the total score from the latest target-distance reply, rebuilds every row from the
     * hole lists, then calls update to redraw.
     */
    public void getHoleScore () {
        GolfDataFetchModelImpl.NEARBY_CLUBLIST_RSP.TARGET_DISTANCE_RSP targetRsp = GolfclubContainer2.instance.replyTargetDistanceForGearFit();

        titleLabel.setTextSize(8);
        // total_score is a numeric string. -99 shows the plain "Total" title, a value of zero or
        // more gets a plus sign, and a negative value keeps its own minus. Integer.parseInt throws
        // NumberFormatException if the string is not a whole number.
        if(Integer.parseInt(targetRsp.total_score) == -99) {
            titleLabel.setText("ScoreCard  (Total)");
        }else if(Integer.parseInt(targetRsp.total_score) >= 0) {
            titleLabel.setText("ScoreCard  (+" + targetRsp.total_score + ")");
        } else {
            titleLabel.setText("ScoreCard  (" + targetRsp.total_score + ")");
        }
        titleLabel.setTextColor(Color.rgb(0xaf, 0x8b, 0x53));
        titleLabel.setBorderType(4);
        titleLabel.setBorderColor(Color.rgb(0xaf, 0x8b, 0x53));
        titleLabel.setWidth(-1);
        titleLabel.setHeight(-2);
        titleLabel.setAlignment(240);
        titleLabel.show();

        // Removing the rows first means repeated calls replace the list instead of appending
        // duplicates.
        holeList.removeItemAll();

        // Second-half rows use id hole9_no + 9 so their ids follow the first half's; for example,
        // second-half hole 4 gets id 13.
        if (GolfclubContainer2.instance.second_half != null) {
            for (Hole h : GolfclubContainer2.instance.first_half.holeList) {
                scoreHole = h.score;
                // -99 is drawn as a dash; otherwise the score relative to par is shown, with a
                // plus sign when it is zero or more.
                if(scoreHole == -99) {
                    scoreHole = 0;
                    holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "     -");
                    holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                }else if(scoreHole >=0) {
                    holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "     +" + scoreHole);
                    holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                }else {
                    holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "     " + scoreHole);
                    holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                }
            }
            for (Hole h : GolfclubContainer2.instance.second_half.holeList) {
                scoreHole = h.score;
                if(scoreHole == -99) {
                    holeList.addItem(h.hole9_no + 9 , "  2nd   H" + h.hole9_no + "   P" + h.even + "     -");
                    holeList.setItemIcon(h.hole9_no + 9, R.drawable.fit_arrow_r_35);
                } else if(scoreHole >=0) {
                    holeList.addItem(h.hole9_no + 9 , "  2nd   H" + h.hole9_no + "   P" + h.even + "    +" + scoreHole);
                    holeList.setItemIcon(h.hole9_no + 9, R.drawable.fit_arrow_r_35);
                }else {
                    holeList.addItem(h.hole9_no + 9, "  2nd   H" + h.hole9_no + "   P" + h.even + "     " + scoreHole);
                    holeList.setItemIcon(h.hole9_no + 9, R.drawable.fit_arrow_r_35);
                }
            }
        } else {
            if (GolfclubContainer2.instance.first_half != null) {
                for (Hole h : GolfclubContainer2.instance.first_half.holeList) {
                    scoreHole = h.score;
                    if(scoreHole == -99) {
                        scoreHole = 0;
                        holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "    -");
                        holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                    }else if(scoreHole >=0) {
                        holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "     +" + scoreHole);
                        holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                    }else {
                        holeList.addItem(h.hole9_no, "  1st   H" + h.hole9_no + "   P" + h.even + "     " + scoreHole);
                        holeList.setItemIcon(h.hole9_no, R.drawable.fit_arrow_r_35);
                    }
                }
            } else {
                // With neither half present, the list stays empty and a message label is shown
                // instead.
                holeList.removeItemAll();

                Msg = new ScupLabel(this);
                Msg.setText("Game not started Yet!!!");

                Msg.setWidth(-1);
                Msg.setTextSize(10.0f);
                Msg.show();
            }
        }

        holeList.show();
        update();
    }


    /**
     * Stores a listener of DistanceDialog's listener type, replacing any earlier one.
     */
    public void setOnCreateCallback(DistanceDialog.onCreateListener _callback) {
        callback = _callback;
    }
    public interface onCreateLintener {
        public void onCreated();
    }
}
