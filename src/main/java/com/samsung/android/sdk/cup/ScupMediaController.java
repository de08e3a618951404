package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * This class is a widget on a smart tab which can play, pause, previous, and next.
 */
public class ScupMediaController extends ScupWidgetBase {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = ScupMediaController.class.getSimpleName();

    /**
     * Specifies PREV button
     */
    public static final int BUTTON_TYPE_PREV  = 0;

    /**
     * Specifies PLAY button
     */
    public static final int BUTTON_TYPE_PLAY  = 1;

    /**
     * Specifies PAUSE button
     */
    public static final int BUTTON_TYPE_PAUSE = 2;

    /**
     * Specifies NEXT button
     */
    public static final int BUTTON_TYPE_NEXT  = 3;

    /**
     * Specifies maximum number of button types
     */
    public static final int BUTTON_TYPE_MAX   = 4;

    /**
     * Specifies NORMAL button state
     */
    public static final int BUTTON_STATE_NORMAL = 0;

    /**
     * Specifies PUSH button state
     */
    public static final int BUTTON_STATE_PUSH = 1;

    /**
     * Specifies maximum number of button states
     */
    public static final int BUTTON_STATE_MAX = 2;

    /**
     * Specifies PLAY_BUTTON state
     */
    public static final int MEDIA_STATE_PLAY = 0;

    /**
     * Specifies PAUSE_BUTTON state
     */
    public static final int MEDIA_STATE_PAUSE = 1;

    /**
     * Specifies maximum number of media-button states
     */
    public static final int MEDIA_STATE_MAX = 2;

    /**
     * Last image hashes sent, indexed [button type][button state]. They are compared with freshly
     * registered hashes so that an unchanged pair sends no command.
     */
    private final long[][] buttonImageHashes = new long[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];

    /**
     * The bitmaps are kept alongside their hashes so that sync() can send the same images again
     * with force set.
     */
    private final Bitmap[][] buttonImages = new Bitmap[BUTTON_TYPE_MAX][BUTTON_STATE_MAX];

    private float marginLeft2 = 0.0f;

    private float marginTop2 = 0.0f;

    private float marginRight2 = 0.0f;

    private float marginBottom2 = 0.0f;

    private int alignment = 48;

    /**
     * A new controller starts in the pause media state.
     */
    private int mediaState = MEDIA_STATE_PAUSE;

    private final long[] buttonTypeHashes = new long[BUTTON_TYPE_MAX];

    private final Bitmap[] buttonIcons = new Bitmap[BUTTON_TYPE_MAX];

    private ClickListener clickListener;

    public ScupMediaController(ScupDialog dialog) {
        // Class id 9 is also written in every command header, returned by getClassId2() and
        // checked in handleMessage. All four must agree.
        super(dialog, 9);

        for (int type = 0; type < BUTTON_TYPE_MAX; type++) {
            for (int state = 0; state < BUTTON_STATE_MAX; state++) {
                buttonImageHashes[type][state] = 0;
                buttonImages[type][state] = null;
            }

            buttonTypeHashes[type] = 0;
            buttonIcons[type] = null;
        }
    }

    @Override
    public void destroy() {

        for (int type = 0; type < BUTTON_TYPE_MAX; type++) {
            for (int state = 0; state < BUTTON_STATE_MAX; state++) {
                buttonImages[type][state] = null;
            }
        }
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 9;
    }

    /**
     * Sets images of button.
     * @param type Type of button. Please refer constants named as BUTTON_TYPE_XXX.
     * @param imgs Array of button images. imageArray[0] means image of normal state. imageArray[1] means image of push state.
     */
    public void setButtonImage(int type, Bitmap[] imgs) {
        applyButtonImages(type, imgs, false);
    }

    /**
     * Validates the inputs and registers both images. Nothing is sent when both hashes match the
     * stored ones, unless force is set.
     */
    private void applyButtonImages(int type, Bitmap[] imgs, boolean force) {
        if (!(type >= 0 && type < BUTTON_TYPE_MAX)) {
            throw new IllegalArgumentException("type is invalid");
        }

        // Exactly two images are required, normal state then push state. A length of 1 or 3 is
        // rejected.
        if (imgs == null || (imgs != null && imgs.length != BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of images must be " + BUTTON_STATE_MAX);
        }

        boolean skip = true;
        int[] imageHashArray = new int[BUTTON_STATE_MAX];

        for (int state = 0; state < imgs.length; state++) {
            imageHashArray[state] = (int)registerBitmap(imgs[state]);
            // If either state's hash differs, both states are stored and sent again.
            if (buttonImageHashes[type][state] != imageHashArray[state]) {
                skip = false;
            }
        }

        if (!force && skip == true) {
            return;
        }

        // The cache is updated before the command-buffer check. Without a buffer, the values are
        // kept for a later sync().
        for (int state = 0; state < imgs.length; state++) {
            buttonImageHashes[type][state] = imageHashArray[state];
            buttonImages[type][state] = imgs[state];
        }

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        // Command 16 carries the button type followed by both hashes and bitmaps.
        cmd.writeHeader(getDialogId(), getId(), 9, 16);
        cmd.writeInt(type, false);
        cmd.writeBitmapArrayInfo(imageHashArray, imgs, false);
        cmd.flush();
    }

    /**
     * Sets images of button.
     * @param type Type of button. Please refer constants named as BUTTON_TYPE_XXX.
     * @param imgResIds Array of resource IDs defining the resource of button images. imgResIds[0] is of normal state. imgResIds[1] is of push state.
     */
    public void setButtonImage(int type, int[] imgResIds) {
        // Length is checked before any getBitmap call, so a bad array fails without loading
        // resources.
        if (imgResIds == null || (imgResIds != null && imgResIds.length != BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of imgResIds must be " + BUTTON_STATE_MAX);
        }

        Bitmap[] imgArray = new Bitmap[imgResIds.length];
        for(int i = 0; i < imgResIds.length; i++) {
            imgArray[i] = getBitmap(imgResIds[i]);
        }

        setButtonImage(type, imgArray);
    }

    /**
     * Sets alignment of controller widget.<br>
     * @param align Controller widget's alignment. Possible values are 16, 32 and 48.<br>
     */
    public void setAlignment(int align) {
        applyWidth(align, false);
    }

    /**
     * Accepts only 16, 32 or 48 (default 48). An equal value sends nothing unless force is set.
     */
    private void applyWidth(int align, boolean force) {
        if (align != 16 && align != 32 && align != 48) {
            throw new IllegalArgumentException("align is invalid.");
        }

        if (!force && this.alignment == align) {
            return;
        }

        this.alignment = align;

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }

        cmd.writeHeader(getDialogId(), getId(), 9, 19);
        // Every accepted alignment fits in a short, so the cast loses nothing.
        cmd.writeShort((short)this.alignment, false);
        cmd.flush();
    }

    /**
     * Gets alignment of controller widget.
     * @return Alignment value.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * Sets the state of the media button in the credit bar.
     * @param state State of media button. Possible constant values are {@link #MEDIA_STATE_PLAY} and{@link #MEDIA_STATE_PAUSE}.
     */
    public void setMediaState(int state) {
        applyHeight(state, false);
    }

    /**
     * Accepts only MEDIA_STATE_PLAY (0) or MEDIA_STATE_PAUSE (1). An equal value sends nothing
     * unless force is set.
     */
    private void applyHeight(int state, boolean force) {
        if (!(state >= 0 && state < MEDIA_STATE_MAX)) {
            throw new IllegalArgumentException("state is invalid.");
        }

        if (!force && this.mediaState == state) {
            return;
        }

        this.mediaState = state;

        CommandBuffer cmd = getCommandBuffer();
        if (cmd == null) {
            return;
        }
        cmd.writeHeader(getDialogId(), getId(), 9, 20);
        cmd.writeShort((short)this.mediaState, false);
        cmd.flush();
    }

    /**
     * Gets the state of the media button in the credit bar.
     * @return State of media button.
     */
    public int getMediaState() {
        return this.mediaState;
    }

    /**
     * Sets credit-bar pressed callback for controller widget.
     * @param l Callback for pressed event on credit-bar. Must not be null.
     * @see com.samsung.android.sdk.cup.ScupMediaController.ClickListener
     */
    public void setClickListener(ClickListener l) {
        // The listener is required to be non-null, so the handle below always comes from
        // hashCode().
        if (l == null) {
            throw new IllegalArgumentException("listener can not be null");
        }

        clickListener = l;

        CommandBuffer baseCmd = getCommandBuffer();
        if (baseCmd == null) {
            return;
        }

        // The listener's hashCode is sent as a handle. handleMessage accepts a click only when the
        // message echoes this same value.
        int messageQueueHandle = (l != null) ? l.hashCode() : 0;
        baseCmd.writeHeader(getDialogId(), getId(), 9, 18);
        baseCmd.writeInt(messageQueueHandle, false);
        baseCmd.flush();
      }

    @Override
    int handleMessage(int instanceId, int classId,
            int command, ByteBuffer buf, int offset) {

        // Messages for another class or instance are ignored, and the offset is returned
        // unchanged.
        if (classId != 9) {
            Log.e(TAG, "Dispatch failed. classId = 9, dispatch classId = " + classId);
            return offset;
        }

        if (instanceId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() +
                    ", dispatch classId = " + instanceId);
            return offset;
        }


        // Layout of command 2: a type byte 3 and an int handle, then a type byte 1 and a byte
        // status, then a type byte 3 and an int button type. On a wrong type byte, the offset is
        // returned one past that byte.
        switch (command) {
        case 2:
            if (clickListener == null) {
                Log.e(TAG, "Invalid command. ClickListener is not set.");
                return offset;
            }

            // an int value is expected here
            if (CommandBuffer.readType(buf, offset) != 3) {

                Log.e(TAG, "Command interpreter error. " + classId + ", " + command);
                return offset + 1;
            }
            // Each value is preceded by one type byte. An int takes 4 bytes, so the handle spans
            // offset+1 through offset+4.
            offset++;

            int messageQueueHandle = CommandBuffer.readInt(buf, offset);
            offset += 4;

            // a byte value is expected here
            if (CommandBuffer.readType(buf, offset) != 1) {

                Log.e(TAG, "Command interpreter error. " + classId + ", " + command);
                return offset + 1;
            }
            offset++;

            byte buttonStatus = CommandBuffer.readByte(buf, offset);
            offset++;

            // A click is dropped when the handle does not match the current listener, or when the
            // status is not zero. This covers a listener replaced since the handle was sent.
            if (clickListener.hashCode() != messageQueueHandle
                    || buttonStatus != 0) {
                Log.i(TAG, "Button Click ClickListener : Id isn't equal. " + ((Integer)clickListener.hashCode()).toString()
                                                                 + "/" + ((Integer)messageQueueHandle).toString());
                return offset;
            }

            if (CommandBuffer.readType(buf, offset) != 3) {

                Log.e(TAG, "Command interpreter error. " + classId + ", " + command);
                return offset + 1;
            }
            offset++;

            int buttonType = CommandBuffer.readInt(buf, offset);
            offset += 4;
            Log.i(TAG, "Button type : " + buttonType);
            clickListener.onClick(this, buttonType);
            break;

        }
        return offset;
    }

    @Override
    void sync() {
        // After the base sync, all cached state is sent again with force set: images, alignment,
        // media state, then the listener.
        super.sync();

        for (int type = 0; type < BUTTON_TYPE_MAX; type++) {
           applyButtonImages(type, buttonImages[type], true);
        }

        applyWidth(this.alignment, true);
        applyHeight(this.mediaState, true);

        if (clickListener != null) {
            // The listener is registered again through the public setter, which sends its hash
            // handle once more.
            setClickListener(clickListener);
        }
    }

    /**
     * Interface definition for a callback to be invoked when credit-bar on an image button is clicked.
     */
    public interface ClickListener {
        /**
         * Called when the credit-bar on an image button is clicked.
         * @param widget Media-controller widget of the clicked credit-bar.
         * @param buttonType Specifies the clicked button type. Possible constant values are defined as {@link com.samsung.android.sdk.cup.ScupMediaController#BUTTON_TYPE_PREV},
         * {@link com.samsung.android.sdk.cup.ScupMediaController#BUTTON_TYPE_PLAY}, {@link com.samsung.android.sdk.cup.ScupMediaController#BUTTON_TYPE_PAUSE},
         * and {@link com.samsung.android.sdk.cup.ScupMediaController#BUTTON_TYPE_NEXT}.
         * @see com.samsung.android.sdk.cup.ScupMediaController#setClickListener(ClickListener)
         */
        void onClick(ScupMediaController widget, int buttonType);
    }
}
