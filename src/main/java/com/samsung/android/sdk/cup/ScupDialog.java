package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LongSparseArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.CRC32;

public class ScupDialog {
    public static final int ANIMATION_NONE=0;
    public static final int ANIMATION_TRANSLATE=1;
    public static final int ANIMATION_ROTATE_X=2;
    public static final int ANIMATION_ALPHA=3;
    public static final int ANIMATION_TRANSLATE_REVERSE=4;
    /**
     * Flag for the dialog type, OR'ed with one of the values 0 to 4 above.
     */
    public static final int ANIMATION_WITHOUT_BUTTON=0x100;

    public static final int TOAST_DURATION_SHORT = 0;
    public static final int TOAST_DURATION_LONG = 1;

    public static final int TITLE_BORDER_NONE = 0;
    public static final int TITLE_BORDER_UNDERLINE = 4;
    /**
     * Exclusive bound: styles 0 to 4 are accepted.
     */
    public static final int TITLE_BORDER_MAX = 5;

    public static final int WIDGET_ALIGN_NONE = 0;
    public static final int WIDGET_ALIGN_VERTICAL_CENTER   = 1;
    public static final int WIDGET_ALIGN_HORIZONTAL_CENTER = 2;

    public static final int VIBRATION_TYPE_SHORT = 5;
    public static final int VIBRATION_TYPE_LONG  = 7;
    public static final int VIBRATION_TYPE_MID  = 8;

    /**
     * Inclusive upper bound for setTitleTextSize. Any size above 0 is allowed up to it.
     */
    public static final int TITLE_TEXT_SIZE_MAX = 16;

    private static final String TAG = ScupDialog.class.getSimpleName();

    private final Context context;
    private final Handler handler;

    /**
     * Created by the first dialog and unbound once the last one is destroyed.
     */
    private static CommandBuffer communicator = null; // share same communicator between all dialogs
    private static int communicatorRefCount = 0;
    static private ArrayList<ScupDialog> dialogs;
    private static final ArrayList<ScupDialog> pendingDialogs = new ArrayList<ScupDialog>();

    /**
     * Shared across all dialogs, with each dialog taking the next value. Being a short, it wraps
     * to -32768 after 32767.
     */
    private static short nextDialogId = (short) 100;
    /**
     * Kept per dialog, so widget ids restart at 10001 in every dialog.
     */
    private short nextWidgetId = (short) 10001;

    private short dialogId = (short) 0; // set to 0 if dialog is finished.

    private ActionButtonClickListener actionButtonClickListener = null;
    private TitleButtonClickListener titleButtonClickListener = null;
    private BackPressedListener backPressedListener = null;
    private GestureListener gestureListener = null;
    private UpdateCompleteListener updateCompleteListener = null;

    public interface ActionButtonClickListener {
        public void onClick(ScupDialog dialog);
    }

    public interface TitleButtonClickListener {
        public void onClick(ScupDialog dialog);
    }

    public interface BackPressedListener {
        public void onBackPressed(ScupDialog dialog);

    }

    public interface CaptureListener {
        public void onCapture(ScupDialog dialog, Bitmap bitmap);
    }

    public interface GestureListener {
        public void onFlick(ScupDialog dialog, int x, int y);

        public void onSingleTap(ScupDialog dialog, float x, float y);

        public void onDoubleTap(ScupDialog dialog, float x, float y);
    }

    public interface UpdateCompleteListener {
        public void onUpdateComplete(ScupDialog dialog, String from);
    }

    /**
     * Encoded form of a bitmap, kept until the remote side asks for it. The bitmap itself supplies
     * the width and height for the transfer header.
     */
    static class EncodedBitmap {
        private final int format;
        private final Bitmap bitmap;
        private final byte[] data;

        EncodedBitmap(int format, Bitmap bitmap, byte[] data) {
            this.format = format;
            this.bitmap = bitmap;
            this.data = data;
        }

        int getFormat() {
            return format;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        byte[] getData() {
            return data;
        }
    }

    /**
     * Encoded bitmaps waiting to be requested, keyed by unsigned CRC32 (0 to 0xFFFFFFFF). Entries
     * leave when sendBitmap sends them or when the dialog is destroyed.
     */
    private final LongSparseArray<EncodedBitmap> encodedBitmaps = new LongSparseArray<EncodedBitmap>();

    private final LinkedList<ScupWidgetBase> widgets = new LinkedList<ScupWidgetBase>();
    private int backgroundColor = 0xff000000;
    private String title = "";
    private int titleTextColor = 0xffffffff;
    private float titleTextSize = 6;
    private boolean titleTransparencyEnabled = false;
    private final int[] buttonColors = new int[4];
    private boolean backEnabled = true;

    private boolean finished = false;
    private boolean created = false;

    private int titleBorderColor = 0xff48413c;
    private float titleBorderWidth = 0.25f;
    private int titleBorderStyle = TITLE_BORDER_UNDERLINE;

    private long backgroundImageKey = 0;
    private Bitmap backgroundImage;
    private final long[] buttonImageKeys = new long[4];
    private final Bitmap[] buttonImages = new Bitmap[4];
    private long actionButtonKey = 0;
    private Bitmap actionButtonImage;

    private long titleKey = 0;
    private Bitmap titleImage;

    private long titleButtonKey = 0;
    private Bitmap titleButtonImage;

    private float widgetGap = 1.47f;
    private int widgetAlignment = WIDGET_ALIGN_NONE;
    private int titleBackgroundColor = 0xffffff;

    private CaptureListener captureListener;

    /**
     * Holds one RGB_565 frame of 432 x 128 pixels at 2 bytes each: 432 * 128 * 2 = 110592 bytes.
     * It is filled by the capture chunks in dispatchCommand.
     */
    private final ByteBuffer captureBuffer = ByteBuffer.allocate(432*128*2);

    private int dialogType;

    private float screenWidth;
    private float screenHeight;

    private float screenDensity;

    static private final String QUATTRO_DEBUG_MAGIC = "7bcc81c0-8e43-11e3-baa8-0800200c9a66";

    /**
     * Each dialog takes the next id from the shared counter and shares one communicator with every
     * other dialog. If a newly bound communicator is not ready yet, registration happens later
     * from connectionListener.onConnected.
     */
    public ScupDialog(Context ctx) {

        Log.i(TAG, "New Dialog");

        // Scup must be initialized before any dialog is made. The context is checked only after
        // that.
        if (!Scup.isInitialized())
            throw new IllegalStateException("Scup is not initialized");

        if (ctx == null) {
            throw new IllegalArgumentException("context can not be null.");
        }

        context = ctx;
        handler = new Handler();

        dialogType = ANIMATION_NONE;

        if (dialogs == null)
            dialogs = new ArrayList<ScupDialog>();

        dialogId = allocateDialogId();

        if (communicator == null) {
            communicator = CommunicatorFactory.create(context);
            communicator.setLifecycleListener(connectionListener);
            communicator.bind("");
            if (communicator.isReady())
                register();
        } else {
            if (communicator.isReady())
                register();
            else {
                pendingDialogs.add(this);
                communicator.bind("");
            }
        }

        // Counts every constructed dialog. onDestroy lowers it once for each destroyed dialog.
        communicatorRefCount++;

        // Index 3 stays 0 until setButtonColors replaces all four.
        buttonColors[0] = 0xff48413c;
        buttonColors[1] = 0xff635d59;
        buttonColors[2] = 0xffff0000;

    }

    /**
     * The full constructor runs first, so the dialog is already registered before type is checked.
     */
    public ScupDialog(Context ctx, int type) {
        this(ctx);
        // The low byte must be an ANIMATION_* value from 0 to 4, and the only bit allowed above it
        // is ANIMATION_WITHOUT_BUTTON. For example, 0x101 passes, while 0x200 and 0x105 fail.
        if ((type & ~0xFF) > 0x100 || (type&0xFF) < 0 || (type&0xFF) > 4) {
            throw new IllegalArgumentException("type is invalid.");
        }
        dialogType = type;
    }

    /**
     * Finishes the dialog: it is unregistered and onDestroy() is called.
     * When no dialog is left, the communicator is released.
     */
    public void finish() {
        Log.i(TAG, "Finish dialog");

        if (!finished) {
            // unregister must run before onDestroy, which sets dialogId to 0, because the
            // unregister command carries the real id. The finished flag makes any second call do
            // nothing.
            unregister();
            finished = true;

            onDestroy();
        }
    }

    /**
     * Called once the remote side has created the dialog. created must be set first, because
     * getCommunicator, used by loadScreenInfo and setType, throws until it is.
     */
    protected void onCreate() {
        Log.i(TAG, "Dialog is created");

        created = true;

        loadScreenInfo();

        // Sends the type stored by the constructor.
        setType(dialogType);
    }

    protected void onCreateFailed(String reason) {
        Log.i(TAG, "Dialog is not created");
    }

    /**
     * Reads width, height and density from the service as text. A value that does not parse leaves
     * itself and the values after it unchanged (0 at first). Throws when the communicator is gone.
     */
    private void loadScreenInfo() {
        CommandBuffer b = getCommunicator();
        if (b != null) {
            try {
                screenWidth = Float.parseFloat(((ServiceCommandBuffer) b)
                        .query("WIDTH"));
                screenHeight = Float.parseFloat(((ServiceCommandBuffer) b)
                        .query("HEIGHT"));

                screenDensity = Float.parseFloat(((ServiceCommandBuffer) b)
                        .query("DPI"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalStateException("not binded");
        }
    }

    protected void onDestroy() {
        Log.i(TAG, "Dialog is destroyed");

        // Widgets are detached before the list is cleared.
        int nu = widgets.size();
        for (int i = 0; i < nu; i++) {
            widgets.get(i).detach();
        }
        widgets.clear();

        encodedBitmaps.clear();

        dialogs.remove(this);
        pendingDialogs.remove(this);

        // The communicator outlives each dialog until the last one is gone. The release is posted
        // to a Handler on the calling thread, so it runs only after the current call has returned,
        // such as a dispatchCommand that reached here through finish.
        communicatorRefCount--;

        if (dialogs.size() == 0) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.i(TAG, "Disconnect communicator");

                    if (communicatorRefCount <= 0 && communicator != null) {
                        Log.i(TAG, "Really dsconnect");
                        communicator.unbind();
                        communicator = null;
                    }
                    super.handleMessage(msg);
                }
            }.sendEmptyMessage(0);
        }

        finished = true;

        // 0 marks the dialog as finished in every later command header.
        dialogId = 0;
    }

    protected void onPause() {
        Log.i(TAG, "Dialog is paused");
    }

    protected void onResume() {
        Log.i(TAG, "Dialog is resumed");
    }

    /**
     * Adds this dialog to the shared list and announces it with command 0. The dialog stays in the
     * list even if sending fails. onCreateFailed is then posted, so it runs after this call
     * returns rather than inside the constructor or the connection callback.
     */
    void register() {
        Log.i(TAG, "Add dialog");

        dialogs.add(this);

        communicator.writeHeader(dialogId, dialogId, 2, 0);
        communicator.writeTerminator();
        int ret = communicator.flush();
        if (ret < 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    onCreateFailed("FAILED_TO_SEND_THE_COMMANND");
                }
            });
        }
    }

    void unregister() {
        Log.i(TAG, "Remove dialog");

        communicator.writeHeader(dialogId, dialogId, 2, 1);
        communicator.writeTerminator();
        communicator.flush();
    }

    /**
     * Asks the remote side to restore the dialog. The id fills both 16-bit halves, e.g. id 100
     * gives 0x00640064.
     */
    private void requestRecovery() {
        Log.i(TAG, "Dialog recovery is requested");

        communicator.writeHeader(dialogId, dialogId, 2, 2);
        communicator.writeInt(getId()<<16 | getId(), false);
        communicator.flush();
    }

    public void setDebugCommand(String cmd, int val) {
        // This command string also triggers a recovery request before it is sent on like any
        // other. cmd must not be null.
        if (cmd.equals(QUATTRO_DEBUG_MAGIC))
            requestRecovery();

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 57);
            b.writeString(cmd, true);
            b.writeInt(val, false);

            b.flush();
        }
    }

    public void requestCapture(CaptureListener listener) {
        Log.i(TAG, "Capture dialog is requested");

        if (listener == null) {
            throw new IllegalArgumentException("listener can not be null.");
        }

        captureListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 55);
            b.writeTerminator();
            b.flush();
        }
    }

    public void vibrate(int vibrationType)
    {
        Log.i(TAG, "Play haptic vibration is requested");

        // Only VIBRATION_TYPE_SHORT, MID and LONG are accepted, and the value is sent as one byte.
        if (vibrationType != VIBRATION_TYPE_SHORT &&
            vibrationType != VIBRATION_TYPE_MID   &&
	        vibrationType != VIBRATION_TYPE_LONG) {
            throw new IllegalArgumentException("vibrationType is invalid.");
        }

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 58);
            b.writeByte((byte)vibrationType, false);
            b.flush();
        }
    }

    short allocateDialogId() {
        return nextDialogId++;
    }

    short allocateWidgetId() {
        return nextWidgetId++;
    }

    /**
     * Throws until onCreate has run. Returns null once the last dialog has been destroyed and the
     * shared communicator released, which is why callers test for null.
     */
    CommandBuffer getCommunicator() {
        if (!created)
            throw new IllegalStateException("OnCreate is not called");

        return communicator;
    }

    public short getId() {
        return dialogId;
    }

    String getResourceString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    Bitmap loadBitmap(int image) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), image);
        if (bitmap == null)
            throw new Resources.NotFoundException("Can't find Bitmap. imgResId - " + image);

        return bitmap;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Update dialog. this should be called when you change the internal state of dialog.
     * When dialog is updated, onUpdateComplete event is called after updating complete.
     */
    public void update() {
        update("Unknown");
    }

    /**
     * Update dialog. this should be called when you change the internal state of dialog.
     * When dialog is updated, onUpdateComplete event is called after updating complete.
     *
     * @param from name of caller
     */
    public void update(String from) {
        // The remote side answers with command 17, carrying from back to the
        // UpdateCompleteListener.
        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 56);
            b.writeString(from, false);
            b.flush();
        }
    }

    /**
     * Resumes the top level dialog.
     * This operation is allowed only for the top level dialog.
     */
    public void resume() {
        // The top level dialog is the one registered last. With no dialog registered, this throws
        // IndexOutOfBoundsException.
        if (dialogs.get(dialogs.size()-1) != this) {
            throw new IllegalArgumentException("Only top level dialog can be resumed.");
        }

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 59);
            b.writeTerminator();
            b.flush();
        }
    }

    /**
     * Sets the background color for the dialog popup.
     *
     * @param color the color for filling the dialog popup background.
     */
    public void setBackgroundColor(int color) {
        setBackgroundColor2(color, false);
    }

    /**
     * force sends the value even when it is unchanged; restoreState uses this to replay the stored
     * state. The same holds for the other setters ending in 2.
     */
    private void setBackgroundColor2(int color, boolean force) {
        if (force || backgroundColor != color) {
            backgroundColor = color;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 16);
                b.writeInt(color, false);
                b.flush();
            }
        }
    }

    /**
     * Gets the current background color.
     *
     * @return the current background color.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets an image for the dialog popup.
     *
     * @param image the bitmap for dialog's background
     */
    public void setBackgroundImage(Bitmap image) {
        setBackgroundImage2(image, false);
    }

    private void setBackgroundImage2(Bitmap image, boolean force) {
        CommandBuffer b = getCommunicator();
        if (b != null) {
            // The bitmap is encoded and cached even when the key is unchanged and nothing is sent.
            // A null image gives key 0.
            long key = cacheBitmap(image);

            if (force || backgroundImageKey != key) {

                backgroundImage = image;
                backgroundImageKey = key;

                b.writeHeader(dialogId, dialogId, 2, 17);
                b.writeBitmapInfo(key, image, false);

                b.flush();
            }
        }

    }

    /**
     * Sets the background image for the dialog popup by resource id.
     *
     * @param image the image resource id of dialog background.
     */
    public void setBackgroundImage(int image) {
        setBackgroundImage(loadBitmap(image));

    }

    /**
     * Sets the title of this dialog by resource id.
     *
     * @param title text resource to which the title should be set
     */
    public void setTitle(int title) {
        setTitle(getResourceString(title));
    }

    /**
     * Sets the title of this dialog.
     *
     * @param title The new title for dialog popup.
     */
    public void setTitle(String title) {
        // The comparison is null-safe, so a change from or to null counts as a change. A null
        // title is sent as an empty string.
        if ((this.title == null && title != null) || (this.title != null && title == null)
                || (this.title != null && title != null && this.title.compareTo(title) != 0)) {
            this.title = title;

            String str = title;
            if (str == null)
                str = "";

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 18);
                b.writeString(str, false);
                b.flush();
            }
        }
    }

    /**
     * Sets the title bar of the dialog popup to {@code text} with an icon.
     *
     * @param text The new title for the title bar.
     * @param resid The icon image resource to set the title bar's icon to.
     */
    public void setTitle(String text, int resid) {
        setTitle(text, loadBitmap(resid));
    }

    /**
     * Sets the title bar of this dialog with {@code text} and set title bar's
     * icon to {@code icon}.
     *
     * @param text The new title for the title bar.
     * @param icon the bitmap for the title bar's icon.
     */
    public void setTitle(String text, Bitmap icon) {
        // Always sends, with no check for a change. A null text is stored as given but sent as an
        // empty string.
        title = text;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            long key = cacheBitmap(icon);

            titleKey = key;
            titleImage = icon;

            if (text == null)
                text = "";

            b.writeHeader(dialogId, dialogId, 2, 19);
            b.writeString(text, true);
            b.writeBitmapInfo(key, icon, false);

            b.flush();
        }

    }

    /**
     * Gets the current title bar text.
     *
     * @return the current title bar text.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the text color for title bar of dialog popup.
     *
     * @param color the color for title bar text
     */
    public void setTitleTextColor(int color) {
        setTitleTextColor2(color, false);
    }

    private void setTitleTextColor2(int color, boolean force) {
        if (force || titleTextColor != color) {
            titleTextColor = color;
            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 20);
                b.writeInt(color, false);
                b.flush();
            }
        }
    }

    /**
     * Gets the current title text color.
     *
     * @return the current title text color
     */
    public int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Sets the image for the title button.
     *
     * @param image the bitmap for the title button.
     */
    public void setTitleButton(Bitmap image) {
        setTitleButton2(image, false);
    }

    private void setTitleButton2(Bitmap image, boolean force) {
        long key = cacheBitmap(image);

        if (titleButtonKey != key || force) {
            if (key == titleButtonKey)
                key = cacheBitmap(image);

            titleButtonKey = key;
            titleButtonImage = image;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 21);
                b.writeBitmapInfo(key, image, false);
                b.flush();
            }
        }
    }

    /**
     * Sets the image for the title button.
     *
     * @param image the image resource id for the title button.
     */
    public void setTitleButton(int image) {
        setTitleButton(loadBitmap(image));
    }

    /**
     * Sets the image for the action button.
     *
     * @param image the bitmap used for the identification of the action button.
     */
    public void setActionButton(Bitmap image) {
        setActionButton2(image, false);
    }

    private void setActionButton2(Bitmap image, boolean force) {
        long key = cacheBitmap(image);

        if (actionButtonKey != key || force) {

            actionButtonImage = image;
            actionButtonKey = key;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 22);
                b.writeBitmapInfo(key, image, false);
                b.flush();
            }
        }
    }

    /**
     * Sets the image for the action button.
     *
     * @param image the image resource id used for the identification of the action button.
     */
    public void setActionButton(int image) {
        setActionButton(loadBitmap(image));
    }

    /**
     * Sets the colours for the four states of the action button.
     *
     * @param colors array of colors for the four states of the
     *            button.
     */
    private void setButtonColors(int[] colors, boolean force) {

        // Takes exactly four colours, one per button state.
        if (colors == null || colors != null && colors.length != 4) {
            throw new IllegalArgumentException("Array size of color must be 4");
        }

        if (buttonColors[0] != colors[0] || buttonColors[1] != colors[1]
                || buttonColors[2] != colors[2] || buttonColors[3] != colors[3] | force) {
            System.arraycopy(colors, 0, buttonColors, 0, 4);

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 23);
                b.writeIntArray(colors, false);
                b.flush();
            }
        }
    }

    /**
     * Sets the images for the action button.
     *
     * @param images array of images for the four states of the button.
     */
    private void setButtonImages(Bitmap[] images, boolean force) {

        // Takes exactly four entries. A null entry is sent with key 0.
        if (images == null || images != null && images.length != 4) {
            throw new IllegalArgumentException("Array size of image must be 4");
        }

        boolean same = true;
        CommandBuffer b = getCommunicator();

        int[] keys = new int[images.length];
        int[] widths = new int[images.length];
        int[] heights = new int[images.length];
        int[] hasAlphas = new int[images.length];

        for (int i = 0; i < images.length; i++) {
            // A CRC32 key fits in 32 bits, so the int cast keeps every bit. Values from 0x80000000
            // up turn negative here and are masked back in sendBitmap.
            keys[i] = (int)cacheBitmap(images[i]);

            if (images[i] != null) {
                widths[i] = images[i].getWidth();
                heights[i] = images[i].getHeight();
                hasAlphas[i] = images[i].hasAlpha() ? 1 : 0;
            } else {
                hasAlphas[i] = heights[i] = widths[i] = 0;
            }

            if (buttonImageKeys[i] != keys[i])
                same = false;
        }

        if (force || !same) {
                for (int i = 0; i < images.length; i++) {
                    buttonImageKeys[i] = keys[i];
                    buttonImages[i] = images[i];
                }

                if (force) {
                    for (int i = 0; i < images.length; i++) {
                        if (keys[i] == buttonImageKeys[i]) {
                            keys[i] = (int) cacheBitmap(images[i]);
                            buttonImageKeys[i] = keys[i];
                        }
                    }
                }

            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 24);
                b.writeBitmapArrayInfo(keys, images, false);
                b.flush();
            }
        }
    }

    /**
     * Sets the listener to be called when the action button is clicked.
     *
     * @param listener the action button click listener.
     */
    public void setActionButtonClickListener(ActionButtonClickListener listener) {
        // The listener's hashCode is sent as its id, or 0 for none. Click events carry that id
        // back and are delivered only when it matches the current listener, so events meant for a
        // replaced listener are dropped.
        actionButtonClickListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 25);
            if (listener != null)
                b.writeInt(listener.hashCode(), false);
            else
                b.writeInt(0, false);
            b.flush();
        }
    }

    /**
     * Sets the listener to be called when the title button is clicked.
     *
     * @param listener the title button click listener.
     */
    public void setTitleButtonClickListener(TitleButtonClickListener listener) {
        // Uses the same id scheme as setActionButtonClickListener. The id is matched in
        // dispatchCommand case 10.
        titleButtonClickListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 26);
            if (listener != null)
                b.writeInt(listener.hashCode(), false);
            else
                b.writeInt(0, false);
            b.flush();
        }
    }

    /**
     * Sets the listener to be called when the dialog is updated.
     *
     * @param listener the dialog change state listener.
     */
    public void setUpdateCompleteListener(UpdateCompleteListener listener) {
        // Uses the same id scheme. The id is matched in dispatchCommand case 17 before
        // onUpdateComplete runs.
        updateCompleteListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 60);
            if (listener != null)
                b.writeInt(listener.hashCode(), false);
            else
                b.writeInt(0, false);
            b.flush();
        }
    }

    /**
     * Sends one cached bitmap on request. A header command carries the key, format, width, height,
     * row stride and total length. The data then follows in pieces of at most packetSize bytes.
     * Unknown or already-sent keys are ignored.
     */
    private void sendBitmap(long key) {
        int packetSize = 32640;
        int left;

        CommandBuffer b = getCommunicator();
        if (b == null)
            return;

        // Keys travel as 32-bit ints and can arrive sign-extended. Masking restores the unsigned
        // CRC32 value under which the entry was stored, e.g. int -2147483647 becomes 0x80000001
        // (2147483649).
        key = key & 0xffffffffL;

        if (encodedBitmaps.indexOfKey(key) == -1)
            return;

        EncodedBitmap eb = encodedBitmaps.get(key);
        if (eb == null)
            return;

        int format = eb.getFormat();
        Bitmap bitmap = eb.getBitmap();
        byte[] data = eb.getData();

        Log.d(TAG, String.format("SSM Send bitmap %8x", key));

        b.writeHeader(dialogId, dialogId, 2, 36);
        b.writeInt((int) key, true);
        b.writeByte((byte) format, true);
        b.writeInt(bitmap.getWidth(), true);
        b.writeInt(bitmap.getHeight(), true);
        // The row stride is width * 2 bytes, e.g. 432 for a bitmap 216 pixels wide.
        b.writeInt(bitmap.getWidth() * 2, true);
        b.writeInt(data.length, true);
        b.writeByte((byte) 0, false);
        b.flush();

        // the encoded data is sent in chunks of at most packetSize bytes
        left = data.length;
        // For example, 70000 bytes go out as 32640, 32640 and 4720. An empty array sends only the
        // header.
        while (left > 0) {
            int chunk;

            b.writeHeader(dialogId, dialogId, 2, 37);
            b.writeInt((int) key, true);

            if (left > packetSize)
                chunk = packetSize;
            else
                chunk = left;

            b.writeInt(chunk, true);
            b.writeBytes(data, data.length - left, chunk);
            b.flush();
            left -= chunk;
        }

        // Each encoding is sent once. A later request for the same key finds nothing unless
        // cacheBitmap has encoded the image again.
        encodedBitmaps.remove(key);
    }

    /**
     * Every non-null call encodes and caches, even when the caller then sends nothing. The entry
     * stays until the remote side requests it or the dialog is destroyed.
     */
    long cacheBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return 0;

        return encodeBitmap(bitmap);
    }

    /**
     * With createdOnly false, this returns the shared list itself, not a copy. With true, it
     * returns a new list of the dialogs whose onCreate has run.
     */
    static ArrayList<ScupDialog> getDialogs(boolean createdOnly) {

        if (!createdOnly)
            return dialogs;

        ArrayList<ScupDialog> items = new ArrayList<ScupDialog>();

        for (int i = 0; i < dialogs.size(); i++) {
            ScupDialog dialog = (ScupDialog) dialogs.get(i);
            if (dialog.isCreated())
                items.add(dialog);
        }

        return items;
    }

    boolean isCreated() {
        return created;
    }

    /**
     * Caches the encoded bytes under their CRC32, so equal images share one key and one entry.
     * Returns 0 when encoding fails, the same key used for a null bitmap.
     */
    private long encodeBitmap(Bitmap bitmap) {
        int format = 3;

        new ScupSpiCodec();

        byte[] data = ScupSpiCodec.encode(bitmap, 28);
        if (data == null) {
            Log.e(TAG, "Fail to convert Bitmap to internal format");
            return 0;
        }

        CRC32 crc32 = new CRC32();

        crc32.update(data);

        long k = crc32.getValue();

        encodedBitmaps.put(k, new EncodedBitmap(format, bitmap, data));

        return k;
    }

    ScupWidgetBase findWidget(int widgetId) {
        Iterator<ScupWidgetBase> iter = widgets.iterator();

        ScupWidgetBase widget;
        while (iter.hasNext()) {
            widget = iter.next();

            if (widget.getId() == widgetId)
                return widget;
        }

        return null;
    }

    /**
     * A widget is listed only once, but the create command is sent on every call. With no
     * communicator, the widget is not listed at all.
     */
    void addWidget(ScupWidgetBase widget) {

        CommandBuffer b = getCommunicator();
        if (b != null) {
            if (widgets.indexOf(widget) == -1)
                widgets.add(widget);

            b.writeHeader(dialogId, dialogId, 2, 32);
            b.writeInt(widget.getClassId2(), true);
            b.writeShort(widget.getId(), false);
            b.flush();
        }
    }

    void removeWidget(ScupWidgetBase widget) {

        // The widget is removed from the list even when the command can no longer be sent.
        widgets.remove(widget);

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 39);
            b.writeShort(widget.getId(), false);
            b.flush();
        }
    }

    /**
     * Sets whether the title bar should be transparent to reveal the background.
     *
     * @param transparency transparency of the title bar.
     */
    public void setTitleTransparencyEnabled(boolean transparency) {
        setTitleTransparencyEnabled2(transparency, false);
    }

    private void setTitleTransparencyEnabled2(boolean transparency, boolean force) {
        if (force || titleTransparencyEnabled != transparency) {

            titleTransparencyEnabled = transparency;
            byte tr = (byte) (transparency ? 1 : 0);

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 33);
                b.writeByte(tr, false);
                b.flush();
            }
        }
    }

    /**
     * Tests whether the title bar is transparent to reveal the background.
     *
     * @return the current title transparency
     */
    public boolean isTitleTransparencyEnabled() {
        return titleTransparencyEnabled;
    }

    /**
     * Sets the size of title text.
     *
     * @param size the size of title text.
     */
    public void setTitleTextSize(float size) {
        setTitleTextSize2(size, false);
    }

    private void setTitleTextSize2(float size, boolean force) {

        // Any size above 0 up to 16 is accepted.
        if (size <= 0 || size > TITLE_TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be 1 ~ 16 value.");
        }

        if (force || titleTextSize != size) {

            titleTextSize = size;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 34);
                b.writeFloat(size, false);
                b.flush();
            }
        }
    }

    /**
     * Gets the size of title text.
     *
     * @return the size of title text.
     */
    public float getTitleTextSize() {
        return titleTextSize;
    }

    /**
     * Sets the background color for the title bar.
     *
     * @param color the color for filling the title bar.
     */
    public void setTitleBackgroundColor(int color) {
        setTitleBackgroundColor2(color, false);
    }

    private void setTitleBackgroundColor2(int color, boolean force) {

        if (titleBackgroundColor != color || force) {

            titleBackgroundColor = color;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 35);
                b.writeInt(color, false);
                b.flush();
            }
        }
    }

    /**
     * Gets the current title background color.
     *
     * @return the current title background color.
     */
    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public void setWidgetGap(float gap) {
        setWidgetGap2(gap, false);
    }

    void setWidgetGap2(float gap, boolean force) {

        // A gap of 0 is allowed.
        if (gap < 0) {
            throw new IllegalArgumentException("gap can not be negative.");
        }

        if (widgetGap != gap || force) {

            widgetGap = gap;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 38);
                b.writeFloat(gap, false);
                b.flush();
            }
        }
    }

    public float getWidgetGap() {
        return widgetGap;
    }

    private void setType(int type) {
        if ((type & ~0xFF) > 0x100 || (type&0xFF) < 0 || (type&0xFF) > 4) {
            throw new IllegalArgumentException("type is invalid.");
        }

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 40);
            b.writeInt(type, false);
            b.flush();
        }
    }


    /**
     * Sets the listener to be called when the device back key is pressed.
     *
     * @param listener the listener to be called when the device back key is pressed.
     */
    public void setBackPressedListener(BackPressedListener listener) {
        // Uses the same id scheme, matched in dispatchCommand case 3. With no listener set, the
        // back key finishes the dialog.
        backPressedListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 41);
            if (listener != null)
                b.writeInt(listener.hashCode(), false);
            else
                b.writeInt(0, false);
            b.flush();
        }
    }

    /**
     * Sets the listener to be called when the dialog captures the gesture event.
     *
     * @param listener the listener to be called when the dialog captures the gesture event.
     */
    public void setGestureListener(GestureListener listener) {
        // Uses the same id scheme, matched in dispatchCommand case 4.
        gestureListener = listener;

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 48);
            if (listener != null)
                b.writeInt(listener.hashCode(), false);
            else
                b.writeInt(0, false);
            b.flush();
        }
    }

    /**
     * Enables the back key feature.
     *
     * @param enable Enables or disables the back key.
     */
    public void setBackEnabled(boolean enable) {
        setBackEnabled2(enable, false);
    }

    private void setBackEnabled2(boolean enable, boolean force) {
        if (force || backEnabled != enable) {

            backEnabled = enable;
            CommandBuffer b = getCommunicator();
            if (b != null) {
                int bk = (enable ? 1 : 0);

                b.writeHeader(dialogId, dialogId, 2, 49);
                b.writeByte((byte) bk, false);
                b.flush();
            }

        }
    }

    /**
     * Checks if the back key feature is enabled. This feature is enabled by default.
     *
     * @return Boolean value to check if the back key feature is enabled.
     * True if it is enabled and false if it is not.
     */
    public boolean isBackEnabled() {
        return backEnabled;
    }

    /**
     * Set a color for the title bar border.
     *
     * @param color Set the title bar border color.
     */
    public void setTitleBorderColor(int color) {
        setTitleBorderColor2(color, false);
    }

    /**
     * Set the title bar border color.
     *
     * @param color The color value
     */
    private void setTitleBorderColor2(int color, boolean force) {
        if (force || titleBorderColor != color) {
            titleBorderColor = color;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 50);
                b.writeInt(color, false);
                b.flush();
            }
        }
    }

    /**
     * Fetches the color value. See the {@code setTitleBorderColor}.
     *
     * @return The color value.
     */
    public int getTitleBorderColor() {
        return titleBorderColor;
    }

    /**
     * Set the title bar border width.
     *
     * @param width Set the line width.
     */
    public void setTitleBorderWidth(float width) {
        setTitleBorderWidth2(width, false);
    }

    /**
     * When the "width" is a negative number or greater than 72,
     * an IllegalArgumentException is thrown.
     */
    private void setTitleBorderWidth2(float width, boolean force) {
        if (width < 0 || width > 72) {
            throw new IllegalArgumentException("width can not be negative or greater than 72.");
        }

        if (force || titleBorderWidth != width) {
            titleBorderWidth = width;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 51);
                b.writeFloat(width, false);
                b.flush();
            }
        }
    }

    /**
     * Fetches the line width. See the {@code setTitleBorderWidth}.
     *
     * @return The border width.
     */
    public float getTitleBorderWidth() {
        return titleBorderWidth;
    }

    /**
     * Set the style value in dialog.
     *
     * @param style bolder style. Valid range is from 0 to 4
     */
    public void setTitleBorderStyle(int style) {
        setTitleBorderStyle2(style, false);
    }

    private void setTitleBorderStyle2(int style, boolean force) {
        // Valid styles are 0 to 4, below TITLE_BORDER_MAX.
        if (style < 0 || style >= 5)
            throw new IllegalArgumentException("Not support style type - " + style);

        if (force || titleBorderStyle != style) {
            titleBorderStyle = style;

            CommandBuffer b = getCommunicator();
            if (b != null) {
                b.writeHeader(dialogId, dialogId, 2, 52);
                b.writeInt(style, false);
                b.flush();
            }
        }
    }

    /**
     * Fetches the line style. See the {@code setTitleBorderStyle}.
     *
     * @return The border style.
     */
    public int getTitleBorderStyle() {
        return titleBorderStyle;
    }

    /**
     * Shows a message on the screen for the specified duration.
     *
     * @param message The content of the toast message to be displayed.
     * @param duration The duration for which the message should be displayed.
     */
    public void showToast(String message, int duration) {

        // duration is checked before message, so a bad duration is reported even when message is
        // null.
        if (duration != TOAST_DURATION_LONG && duration != TOAST_DURATION_SHORT) {
            throw new IllegalArgumentException("duration is not either TOAST_DURATION_LONG or TOAST_DURATION_SHOW");
        }

        if (message == null) {
            throw new IllegalArgumentException("Toast message can not be null");
        }

        CommandBuffer b = getCommunicator();
        if (b != null) {
            b.writeHeader(dialogId, dialogId, 2, 30);
            b.writeString(message, true);
            b.writeByte((byte) duration, false);
            b.flush();
        }
    }

    public void setWidgetAlignment(int align) {
        setWidgetAlignment2(align, false);
    }

    /**
     * Sets the widget alignment value.
     *
     * @param align The widget alignment value.
     */
    private void setWidgetAlignment2(int align, boolean force) {
        // The accepted values are 0, 1, 2 and 3 (both centre flags together).
        if (align == WIDGET_ALIGN_NONE ||
            align == WIDGET_ALIGN_HORIZONTAL_CENTER ||
            align == WIDGET_ALIGN_VERTICAL_CENTER ||
            align == (WIDGET_ALIGN_VERTICAL_CENTER | WIDGET_ALIGN_HORIZONTAL_CENTER)) {

            CommandBuffer b = getCommunicator();

            if (widgetAlignment != align || force) {

                widgetAlignment = align;
                if (b != null) {
                    b.writeHeader(dialogId, dialogId, 2, 53);
                    b.writeInt(align, false);
                    b.flush();
                }
            }
        } else {
            throw new IllegalArgumentException("align is invalid.");
        }
    }

    /**
     * Gets the widget alignment value. See the {@code setWidgetAlignment}.
     *
     * @return The widget alignment value.
     */
    public int getWidgetAlignment() {
        return widgetAlignment;
    }

    /**
     * Replays all stored state with forced sends, then the listener ids, then each widget, and
     * sends command 3 after everything else. Does nothing before onCreate.
     */
    void restoreState() {
        if (! created)
            return;

        setTitleTransparencyEnabled2(titleTransparencyEnabled, true);
        setTitleTextSize2(titleTextSize, true);
        setBackgroundColor2(backgroundColor, true);
        setBackgroundImage2(backgroundImage, true);
        // This call always sends, so the title and its icon are resent even without force.
        setTitle(title, titleImage);
        setTitleTextColor2(titleTextColor, true);
        setWidgetGap2(widgetGap, true);
        setActionButton2(actionButtonImage, true);
        setTitleButton2(titleButtonImage, true);

        setButtonColors(buttonColors, true);
        setButtonImages(buttonImages, true);

        setActionButtonClickListener(actionButtonClickListener);
        setTitleButtonClickListener(titleButtonClickListener);
        setBackPressedListener(backPressedListener);
        setGestureListener(gestureListener);
        setUpdateCompleteListener(updateCompleteListener);

        setBackEnabled2(backEnabled, true);
        setTitleBorderColor2(titleBorderColor, true);
        setTitleBorderWidth2(titleBorderWidth, true);
        setTitleBorderStyle2(titleBorderStyle, true);
        setWidgetAlignment2(widgetAlignment, true);

        setTitleBackgroundColor2(titleBackgroundColor, true);

        for (ScupWidgetBase widget : widgets) {
            widget.sync();
        }

        Log.i(TAG, "Dialog recovery is completed");

        communicator.writeHeader(dialogId, dialogId, 2, 3);
        communicator.flush();
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    protected void onScreenConfigChange(float width, float height, float density) {
    }

    /**
     * Receives lifecycle events of the communicator connection.
     */
    private final CommandBuffer.LifecycleListener connectionListener = new CommandBuffer.LifecycleListener() {

        @Override
        public int onDisconnected() {
            return 0;
        }

        @Override
        public int onConnectionFailed() {
            return 0;
        }

        // This listener is attached only to the communicator created by the first dialog, so
        // onConnected registers that dialog and then any dialogs made while it was connecting.
        @Override
        public int onConnected() {
            register();
            for (ScupDialog d : pendingDialogs)
                d.register();
            pendingDialogs.clear();
            return 0;
        }

    };

    /**
     * Decodes one incoming command starting at offset and returns the offset after what it
     * consumed. Each value is preceded by a one-byte type tag: tag 1 is a byte (2 bytes in all), 3
     * an int (5), 5 a float (5), and 7 a string (2 bytes per character plus 2 more after the tag).
     * On a tag mismatch the parse stops, and the returned offset points just past the bad tag.
     */
    int dispatchCommand(int did, int classId, int commandId, ByteBuffer buf, int offset) {
        int cmdLen;

        int index = offset;
        // Anything not addressed to this dialog's own class 2 under its own id goes to the widget
        // whose id equals did. An unknown id consumes nothing.
        if (did != getId() || classId != 2) {
            ScupWidgetBase widget = findWidget(did);
            if (widget == null)
                return index;

            index = widget.handleMessage(did, classId, commandId, buf, index);
            return index;
        }

        if (classId != 2) {
            Log.e(TAG, "Dispatch failed. classId = 2, dispatch classId = " + classId);
            return index;
        }

        switch (commandId) {
        case 4: {
            int gestureListenerId;
            byte type;

            // With no listener set, the payload is left unread and the returned offset is
            // unchanged.
            if (gestureListener == null) {
                Log.e(TAG, "Invalid command. Dialog state listener is not set.");
                return index;
            }

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }

            gestureListenerId = CommandBuffer.readInt(buf, index + 1);

            int offsetPlus = 5;

            if (CommandBuffer.readType(buf, index + offsetPlus) != 1) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + offsetPlus + 1;
            }

            type = CommandBuffer.readByte(buf, index + offsetPlus + 1);

            offsetPlus += 2;

            // The payload is an int id and a byte type. Type 0 (flick) is followed by two ints;
            // types 1 (single tap) and 2 (double tap) by two floats. A full flick message is 5 + 2
            // + 5 + 5 = 17 bytes. For a mismatched id the two values are skipped as well; for any
            // other type, only the first 7 bytes are consumed.
            if ((gestureListener.hashCode() == gestureListenerId) && ((0 == type))) {
                int x, y;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                x = CommandBuffer.readInt(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                y = CommandBuffer.readInt(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                gestureListener.onFlick(this, x, y);

            } else if ((gestureListener.hashCode() == gestureListenerId) && ((type == 1))) {
                float x, y;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                x = CommandBuffer.readFloat(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                y = CommandBuffer.readFloat(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                gestureListener.onSingleTap(this, x, y);

            } else if ((gestureListener.hashCode() == gestureListenerId) && ((type == 2))) {
                float x, y;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                x = CommandBuffer.readFloat(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                if (CommandBuffer.readType(buf, index + offsetPlus) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                y = CommandBuffer.readFloat(buf, index + offsetPlus + 1);

                offsetPlus += 5;

                gestureListener.onDoubleTap(this, x, y);
            } else {
                Log.i(TAG, "ScupDialog : Gesture Listener : Id isn't equal. " + gestureListener.hashCode() + "/" + gestureListenerId);
                if (type == 0 || type == 1 || type == 2)
                    offsetPlus += 5 + 5;

            }

            index += offsetPlus;

            break;

        }
        case 2: {
            int actionButtonClickListenerId;
            byte type;

            if (actionButtonClickListener == null) {
                Log.e(TAG, "Invalid command. Dialog button listener is not set.");
                return index;
            }

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }

            actionButtonClickListenerId = CommandBuffer.readInt(buf, index + 1);

            if (CommandBuffer.readType(buf, index + 5) != 1) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 5 + 1;
            }

            type = CommandBuffer.readByte(buf, index + 5 + 1);

            // Only type 0 with a matching id counts as a click. Either way, the 7-byte payload is
            // consumed.
            if ((actionButtonClickListener.hashCode() != actionButtonClickListenerId) || (type != 0)) {
                Log.i(TAG, "ScupDialog : Button Click Listener : Id isn't equal. " + actionButtonClickListener.hashCode() + "/"
                        + actionButtonClickListenerId);
                index += 5 + 2;
                break;
            }
            actionButtonClickListener.onClick(this);

            index += 5 + 2;

            break;

        }
        case 3: {
            int backPressedListenerId;
            byte type;

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }

            backPressedListenerId = CommandBuffer.readInt(buf, index + 1);

            if (CommandBuffer.readType(buf, index + 5) != 1) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 5 + 1;
            }

            type = CommandBuffer.readByte(buf, index + 5 + 1);

            // The payload is parsed first, so its 7 bytes are consumed even when the dialog
            // finishes here.
            if (backPressedListener == null) {
                // auto finish.
                finish();
                return index + 5 + 2;
            }

            if ((backPressedListener.hashCode() != backPressedListenerId) || (type != 0)) {
                Log.i(TAG, "ScupDialog : State Back Listener : Id isn't equal. " + backPressedListener.hashCode() + "/" + backPressedListenerId);
                index += 5 + 2;
                break;
            }

            backPressedListener.onBackPressed(this);

            index += 5 + 2;

            break;

        }
        case 10: {
            int titleButtonClickListenerId;
            byte type;

            if (titleButtonClickListener == null) {
                Log.e(TAG, "Invalid command. Dialog button listener is not set.");
                return index;
            }

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }

            titleButtonClickListenerId = CommandBuffer.readInt(buf, index + 1);

            if (CommandBuffer.readType(buf, index + 5) != 1) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 5 + 1;
            }

            type = CommandBuffer.readByte(buf, index + 5 + 1);

            if ((titleButtonClickListener.hashCode() != titleButtonClickListenerId) || (type != 0)) {
                Log.i(TAG, "ScupDialog : Button Click Listener : Id isn't equal. " + titleButtonClickListener.hashCode() + "/"
                        + titleButtonClickListenerId);
                index += 5 + 2;
                break;
            }
            titleButtonClickListener.onClick(this);

            index += 5 + 2;

            break;

        }
        case 15: {
            String key;
            String msg;

            // cmdLen follows the read position, so a failed read still advances past what was consumed
            cmdLen = 0;

            try {
                byte severity;

                if (CommandBuffer.readType(buf, index) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + 1;
                }
                cmdLen = 1;
                severity = CommandBuffer.readByte(buf, index + cmdLen);
                cmdLen += 1;

                if (CommandBuffer.readType(buf, index + cmdLen) != 7) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + cmdLen + 1;
                }
                cmdLen += 1;

                key = CommandBuffer.readString(buf, index + cmdLen);

                // The string takes 2 bytes per character plus 2 more.
                cmdLen += key.length() * 2 + 2;

                if (CommandBuffer.readType(buf, index + cmdLen) != 7) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + cmdLen + 1;
                }
                cmdLen += 1;

                msg = CommandBuffer.readString(buf, index + cmdLen);

                cmdLen += msg.length() * 2 + 2;

                // Severity 0 logs as an error, 1 as a warning and anything else as debug, with the
                // received key as the log tag. For example, key "ab" and message "xyz" take 2 + (1
                // + 4 + 2) + (1 + 6 + 2) = 18 bytes.
                if ((severity == 0)) {
                    Log.e(key, msg);
                } else if ((severity == 1)) {
                    Log.w(key, msg);
                } else
                    Log.d(key, msg);
            } catch (Exception e) {
                Log.d(TAG, "Error while printing received log");
                e.printStackTrace();
            }

            index += cmdLen;

            break;
        }
        // Screen configuration arrives as width, height and density: three tagged floats, 15
        // bytes. A tag mismatch returns before onScreenConfigChange. An exception still calls it,
        // with the values read so far.
        case 16: {
            int cmdLen2 = 0;

            try {
                if (CommandBuffer.readType(buf, index + cmdLen2) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + cmdLen2 + 1;
                }
                cmdLen2 += 1;
                screenWidth = CommandBuffer.readFloat(buf, index + cmdLen2);

                cmdLen2 += 4;

                if (CommandBuffer.readType(buf, index + cmdLen2) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + cmdLen2 + 1;
                }
                cmdLen2 += 1;
                screenHeight = CommandBuffer.readFloat(buf, index + cmdLen2);

                cmdLen2 += 4;

                if (CommandBuffer.readType(buf, index + cmdLen2) != 5) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + cmdLen2 + 1;
                }
                cmdLen2 += 1;
                screenDensity = CommandBuffer.readFloat(buf, index + cmdLen2);

                cmdLen2 += 4;
            } catch (Exception e) {
                Log.d(TAG, "Error while printing received log");
                e.printStackTrace();
            }

            onScreenConfigChange(screenWidth, screenHeight, screenDensity);

            index += cmdLen2;

            break;
        }
        case 11: {
            int objectId;

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }
            objectId = CommandBuffer.readInt(buf, index + 1);

            cmdLen = 1 + 4;

            // The remote side asks for a cached bitmap by key; see sendBitmap.
            sendBitmap(objectId);

            index += cmdLen;

            break;

        }
        case 13: {
            int size;
            int org;

            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }
            org = CommandBuffer.readInt(buf, index + 1);

            if (CommandBuffer.readType(buf, index + 5) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 5 + 1;
            }
            size = CommandBuffer.readInt(buf, index + 5 + 1);

            // Chunks must arrive in order. org is the number of bytes still to come after this
            // chunk, so org + size has to equal the space left. With 32640-byte chunks, the
            // 110592-byte frame arrives with org 77952, then 45312, then 12672, and finally a
            // 12672-byte chunk with org 0. A chunk out of sequence restarts the frame from the
            // beginning, and its header and payload are skipped.
            if (captureBuffer.remaining() != (org + size)) {
                captureBuffer.rewind();
                index += 5 + 5 + size;
                break;
            }
            captureBuffer.put(buf.array(), index + 5 + 5, size);

            // org 0 marks the last chunk. The frame is then complete and is turned into a bitmap.
            if (org == 0) {
                captureBuffer.flip();
                Bitmap bitmap = Bitmap.createBitmap(432, 128, Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(captureBuffer);
                captureBuffer.rewind();

                if (captureListener != null) {
                    captureListener.onCapture(this, bitmap);
                    // The capture listener fires only once, so each later frame needs a new
                    // requestCapture call.
                    captureListener = null;
                }
              }

            // Consumes two tagged ints plus the raw payload, e.g. 10 + 32640 bytes for a full
            // chunk.
            index += 5 + 5 + size;

            break;

        }
        case 17: {
            int updateCompleteListenerId;
            byte type;
            String from;

            if (updateCompleteListener == null) {
                Log.e(TAG, "Invalid command. Dialog state listener is not set.");
                return index;
            }
            
            if (CommandBuffer.readType(buf, index) != 3) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + 1;
            }
            
            updateCompleteListenerId = CommandBuffer.readInt(buf, index + 1);

            int offsetPlus = 5;

            if (CommandBuffer.readType(buf, index + offsetPlus) != 1) {
                Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                return index + offsetPlus + 1;
            }

            type = CommandBuffer.readByte(buf, index + offsetPlus + 1);

            offsetPlus += 2;

            // The payload is an int id, a byte type and, for type 0 with a matching id, the name
            // string passed to update(). A type 0 event with another id still has its name
            // skipped; other types consume only 7 bytes.
            if ((updateCompleteListener.hashCode() == updateCompleteListenerId) && ((0 == type))) {

                if (CommandBuffer.readType(buf, index + offsetPlus) != 7) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + commandId);
                    return index + offsetPlus + 1;
                }
                from = CommandBuffer.readString(buf, index + offsetPlus + 1);
                offsetPlus += 1 + from.length() * 2 + 2;

                updateCompleteListener.onUpdateComplete(this, from);
            }
	    else
            {
                if (0 == type && CommandBuffer.readType(buf, index + offsetPlus) == 7)
                    offsetPlus += 1 + CommandBuffer.readString(buf, index + offsetPlus + 1).length() * 2 + 2;
                Log.i(TAG, "ScupDialog : Update Complete Listener : Id isn't equal. " + updateCompleteListener.hashCode() + "/" + updateCompleteListenerId);
            }

            index += offsetPlus;

            break;
        }
        default:
            break;
        }

        return index;
    }
}
