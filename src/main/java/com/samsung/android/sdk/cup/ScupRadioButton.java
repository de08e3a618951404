package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * ScupRadioButton is a radio button widget that can be checked and grouped with other radio buttons by group id.
 */
public class ScupRadioButton extends ScupWidgetBase {

    /** @hide */
    public static final int STATE_NORMAL          = 0;
    /** @hide */
    public static final int STATE_PUSH            = 1;
    /** @hide */
    public static final int STATE_DISABLE         = 2;
    /** @hide */
    public static final int STATE_CHECKED_NORMAL  = 3;
    /** @hide */
    public static final int STATE_CHECKED_PUSH    = 4;
    /** @hide */
    public static final int STATE_CHECKED_DISABLE = 5;
    /** @hide */
    public static final int STATE_MAX             = 6;

    /**
     * Specifies the radio button on left side of the button
     */
    public static final int RADIO_POSITION_LEFT   = 0x01;
    /**
     * Specifies the radio button on right side of the button
     */
    public static final int RADIO_POSITION_RIGHT  = 0x02;
    /**
     * Specifies the radio button on above the button
     */
    public static final int RADIO_POSITION_ABOVE       = 0x03;
    /**
     * Specifies the radio button on below the button
     */
    public static final int RADIO_POSITION_BELOW     = 0x04;

    /**
     * Per-instance log tag used by handleMessage when a command is rejected.
     */
    private static final String logTag = ScupRadioButton.class.getSimpleName();
    /**
     * The default of 240 is the top of the 16..240 range that applyWidth accepts.
     */
    private int alignment = 240;
    private int radioPosition = RADIO_POSITION_LEFT;
    private CheckedChangeListener checkedChangeListener;
    private String             text = null;

    private float              textSize  = 7.0f;
    private final int[]        textColors              = new int[STATE_MAX];
    private final int[]        backgroundColors        = new int[STATE_MAX];
    /**
     * These are per-state registration keys, indexed by the STATE_ constants. They are compared
     * with fresh keys to decide whether an image set needs resending.
     */
    private final long[]       backgroundImageKeys     = new long[STATE_MAX];
    /**
     * The bitmaps are kept so sync can register and resend the same set. destroy clears them.
     */
    private final Bitmap[]     backgroundImages        = new Bitmap[STATE_MAX];

    private boolean enabled = true;
    private boolean checked  = false;
    private int groupId  = 1;

    /**
     * Constructor
     * @param scupDialog ScupDialog
     */
    public ScupRadioButton(ScupDialog scupDialog) {
        // 0x13 is the class id that getClassId2 returns, that handleMessage requires, and that
        // every command header below uses.
        super(scupDialog, 0x13);
        // Every state starts with white text on a black background. The setters compare against
        // these values, so a first call with the same colors sends nothing.
        for (int i = 0; i < STATE_MAX; i++) {
            textColors[i] = 0xffffffff;
            backgroundColors[i] = 0xff000000;
        }
    }

    @Override
    public void destroy() {
        // Only the bitmap references are dropped, and backgroundImageKeys keep their values. Both
        // arrays have STATE_MAX entries.
        for (int i = 0; i < backgroundImageKeys.length; i++) {
            backgroundImages[i] = null;
        }
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 0x13;
    }

    /**
     * Sets the button text caption.
     * @param res string resource ID.
     * @see #setText(String)
     * @see #getText()
     */
    public void setText(int res) {

        setText(ScupRadioButton.this.getString(res));
    }

    /**
     * Sets the button text caption.
     * @param text text string.
     * @see #setText(int res)
     * @see #getText()
     */
    public void setText(String text) {

        applyText(text, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyText(String text, boolean isForce) {
        // Prevent unnecessary Command
        if ((text == null) && (this.text == null)) {
            // When both are null there is nothing to clear. No command is sent even when forced,
            // so sync skips a caption that was never set.
            return;
        } else if (text == null) {
            // A cleared caption is sent as an empty string rather than null, while getText returns
            // null.
            this.text = text;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x12
                        );
                commandBuffer.writeString("", false);
                commandBuffer.flush();
            }
        } else {
            // This returns only when a previous text exists, the call is not forced, and the new
            // text equals it by compareTo. sync forces the same text to be sent again.
            if ((this.text != null) && (((this.text != null) && (!isForce)) && (!isForce && (text.compareTo(this.text) == 0)))) {
                return;
            }
            this.text = text;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x12
                        );
                commandBuffer.writeString(text, false);
                commandBuffer.flush();
            }
        }
    }

    /**
      * Gets the current text caption of the button.
      * @see #setText(String)
      */
    public String getText() {

        return text;
    }

    /**
     * Sets the text color of all state.
     * @param color color to set
     */
    public void setTextColor(int color) {

        // This sends only if at least one state differs. For example, if all six states are white
        // and the color is white, nothing is sent.
        boolean changed = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (textColors[i] != color) {
                changed = true;
                break;
            }
        }
        if (changed) {
            for (int i = 0; i < STATE_MAX; i++) {
                textColors[i] = color;
            }
            // This uses the single-color command 0x17 rather than the per-state array command.
            // sync later resends the whole cache as an array.
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x17
                        );
                commandBuffer.writeInt(color, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * Sets the text color of each state.
     * @param color color array 
     * @see #setTextColor(int)
     * @see #getTextColor()
     */
    public void setTextColor(int[] color) {

        applyTextColors(color, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyTextColors(int[] color, boolean isForce) {

        // The array needs exactly STATE_MAX entries, one per STATE_ constant. Null or any other
        // length throws before any state changes.
        if ((color == null) || (color.length != STATE_MAX)) {
            throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
        }
        boolean testComplete = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (textColors[i] != color[i]) {
                testComplete = true;
                break;
            }
        }
        if ((isForce) || (testComplete)) {
            // The values are copied, so later changes to the caller's array do not reach the
            // cache.
            for (int i = 0; i < STATE_MAX; i++) {
                textColors[i] = color[i];
            }
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                    0x13,
                    0x13
                    );
                commandBuffer.writeIntArray(color, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * Gets the text color of each state.
     * @see #setTextColor(int[])
     */
    public int[] getTextColor() {

        // This returns a copy, so callers cannot change the cached colors.
        return textColors.clone();
    }

    /**
     * Sets the size of the Text
     * @param size the text size, greater than 0 and at most 64.
     * @see #getTextSize()
     */
    public void setTextSize(float size) {

        applyTextSize(size, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyTextSize(float size, boolean isForce) {

        // Sizes above 0 up to 64 inclusive are accepted. 0 and negative sizes throw.
        if ((size <= 0) || (size > 64)) {
            throw new IllegalArgumentException("size should be 1 ~ 64 value.");
        }

        if (isForce || (textSize != size)) {
            textSize = size;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x14
                        );
                commandBuffer.writeFloat(size, false);
                commandBuffer.flush();
            }
        }

    }

    /**
     * @see #setTextSize(float)
     */
    public float getTextSize() {

        return textSize;
    }

    @Override
    public void setBackgroundColor(int color) {

        // The per-state cache is filled first, so later array calls and sync compare against and
        // resend this single color.
        for (int i = 0; i < STATE_MAX; i++) {
            backgroundColors[i] = color;
        }
        super.setBackgroundColor(color);
    }

    /**
     * Sets the background color of each state.
     * @param color color array 
     * @see #setBackgroundColor(int)
     */
    public void setBackgroundColor(int[] color) {

        applyBackgroundColors(color, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyBackgroundColors(int[] color, boolean isForce) {

        // The same length rule as applyTextColors applies, and it is checked before the cache is
        // touched.
        if ((color == null) || ((color != null) && (color.length != STATE_MAX))) {
            throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
        }

        boolean testComplete = false;
        for (int i = 0; i < STATE_MAX; i++) {
            if (backgroundColors[i] != color[i]) {
                testComplete = true;
                break;
            }
        }
        // An unforced call where all six colors are equal returns here without a command.
        if (!isForce && (!testComplete)) {
            return;
        }
        // The values are copied into the cache, and the command sends the caller's array.
        System.arraycopy(color, 0, backgroundColors, 0, color.length);
        final CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null) {
            commandBuffer.writeHeader(getDialogId(), getId(), 
                0x13,
                0x10
                );
            commandBuffer.writeIntArray(color, false);
            commandBuffer.flush();
        }

    }

    @Override
    public void setBackgroundImage(Bitmap backgroundImage) {

        // The same bitmap is used for all six states.
        Bitmap[] images = new Bitmap[STATE_MAX];
        for (int i = 0; i < STATE_MAX; i++) {
            images[i] = backgroundImage;
        }
        applyBackgroundImages(images, false);
    }

    /**
     * Sets the background image of each state.
     * @param image bitmap array 
     * @see #setBackgroundImage(Bitmap)
     */
    public void setBackgroundImage(Bitmap[] image) {

        applyBackgroundImages(image, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyBackgroundImages(Bitmap[] image, boolean isForce) {

        if ((image == null) || ((image != null) && (image.length != STATE_MAX))) {
            throw new IllegalArgumentException("Array size of bitmap must be " + STATE_MAX);
        }

        boolean testComplete = true;
        int[] keys = new int[STATE_MAX];

        // Every entry is registered on each call, even when unchanged. The result is narrowed to
        // int and compared with the stored long key.
        for (int i = 0; i < image.length; i++) {
            keys[i] = (int)registerBitmap(image[i]);

            if (backgroundImageKeys[i] != keys[i]) {
                testComplete = false;
            }
        }

        // If all keys are equal and the call is not forced, nothing is stored or sent.
        if (!(isForce) && testComplete) {
            return;
        }
        // Keys and bitmaps are stored together so that sync resends the same set.
        for (int i = 0; i < image.length; i++) {
            backgroundImageKeys[i] = keys[i];
            backgroundImages[i] = image[i];
        }

        final CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null) {
            commandBuffer.writeHeader(getDialogId(), getId(), 
                0x13,
                0x11
                );
            commandBuffer.writeBitmapArrayInfo(keys, image, false);
            commandBuffer.flush();
        }

    }

    @Override
    public void setBackgroundImage(int imgRes) {

        // One resource id is repeated for every state and then resolved through the array
        // overload.
        int[] images = new int[STATE_MAX];
        for (int i = 0; i < STATE_MAX; i++) {
            images[i] = imgRes;
        }
        setBackgroundImage(images);
    }

    /**
     * Sets the background image of each state.
     * @param imgResIds image resource ID array
     * @see #setBackgroundImage(Bitmap[])
     * @see #setBackgroundImage(int)
     */
    public void setBackgroundImage(int[] imgResIds) {

        // Exactly STATE_MAX ids are required. Each is turned into a bitmap with getBitmap before
        // the Bitmap[] path runs.
        if ((imgResIds == null) || ((imgResIds != null) && (imgResIds.length != STATE_MAX))) {
            throw new IllegalArgumentException("Array size of imgResIds must be " + STATE_MAX);
        }
        Bitmap[] images = new Bitmap[STATE_MAX];
        for (int i = 0; i < imgResIds.length; i++) {
            images[i] = getBitmap(imgResIds[i]);
        }
        setBackgroundImage(images);
    }

    /**
     * This is the callback for checked changes reported through handleMessage. The listener's
     * hashCode identifies it in both directions.
     */
    public interface CheckedChangeListener {
        public void onCheckedChange(ScupRadioButton view, boolean isChecked);
    }

    /**
     * Sets Checked Change event handler.<br>
     * <p>
     *  ScupRadioButton.CheckedChangeListener {<br>
     *      <br>
     *      public void onCheckedChange(ScupRadioButton view, boolean isChecked);<br>
     *  }<br>
     *  {@link ScupRadioButton.CheckedChangeListener#onCheckedChange(ScupRadioButton, boolean)} calls when Button state change event occurs.<br>
     * </p>
     * @param listener CheckedChangeListener
     */
    public void setCheckedChangeListener(CheckedChangeListener listener) {

        // The listener is sent on every call with no change check. Its hashCode is its id, or 0
        // when null, and handleMessage accepts events only for the same hash.
        checkedChangeListener = listener;
        final CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null) {
            commandBuffer.writeHeader(getDialogId(), getId(), 
                0x13,
                0x15
            );
            commandBuffer.writeInt((listener != null) ? listener.hashCode() : 0, false);
            commandBuffer.flush();
        }
    }

    /**
     * Sets the alignment of the button content.
     * @param align alignment, a multiple of 16 from 16 to 240
     * @see ScupRadioButton#getAlignment()
     */
    public void setAlignment(int align) {

        applyWidth(align, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyWidth(int align, boolean isForce) {

        // Only multiples of 16 from 16 to 240 are accepted. For example, 48 passes, while 40 and
        // 256 throw.
        if ((align < 16) || (align > 240) || (align % 0x10 != 0)) {
            throw new IllegalArgumentException("The align is invalid");
        }

        if ((alignment != align) || (isForce)) {
            alignment = align;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x18
                        );
                commandBuffer.writeInt(align, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * @see #setAlignment(int)
     */
    public int getAlignment() {

        return alignment;
    }

    /**
     * Sets position of the radio button on button.
     * @param pos one of the RADIO_POSITION_ constants
     * @see #getRadioPosition()
     */
    public void setRadioPosition(int pos) {

        applyHeight(pos, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyHeight(int pos, boolean isForce) {

        // Only RADIO_POSITION_LEFT (1) through RADIO_POSITION_BELOW (4) are accepted.
        if ((pos < RADIO_POSITION_LEFT) || (pos > RADIO_POSITION_BELOW)) {
            throw new IllegalArgumentException("The position is invalid");
        }

        if ((radioPosition != pos) || (isForce)) {
            radioPosition = pos;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x1a
                        );
                commandBuffer.writeInt(pos, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * @see #setRadioPosition(int)
     */
    public int getRadioPosition() {

        return radioPosition;
    }

    /**
     * Sets the button enabled state(means user can click it or not). Button is enabled by default.
     * @param enable the boolean to set enable state(true=enalbed, false=disabled)
     */
    public void setEnabled(boolean enable) {

        applyEnabled(enable, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyEnabled(boolean enable, boolean isForce) {

        if (isForce || (this.enabled != enable)) {
            this.enabled = enable;
            // The state is sent as a single byte: 1 for enabled, 0 for disabled.
            final byte value = (byte)(enable ? 1 : 0);
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x1b
                        );
                commandBuffer.writeByte(value, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * @see #setEnabled(boolean)
     */
    public boolean isEnabled() {

        return enabled;
    }

    /**
     * Checks the radio button
     * @param checked If true, then set the button checked and false to unset
     */

    public void setChecked(boolean checked) {
        // There is no change check, so every call stores and sends. This lets sync call it
        // directly.
        this.checked = checked;
        final byte value = (byte)(checked ? 1 : 0);
        final CommandBuffer commandBuffer = getCommandBuffer();
        if (commandBuffer != null) {
            commandBuffer.writeHeader(getDialogId(), getId(), 
                    0x13,
                    0x16
                    );
            commandBuffer.writeByte(value, false);
            commandBuffer.flush();
        }

    }

    /**
     * Returns true if this radio button is checked
     * @return true if the radiobutton is checked. false otherwise
     * @see #setChecked(boolean)
     */
    public boolean isChecked() {

        return checked;
    }

    /**
     * Sets the group id. Radio button with same group id are grouped
     * @param groupId group id to set
     */
    public void setGroupId(int groupId) {

        applyBackgroundColor(groupId, false);
    }

    /**
     * (INTERNAL USE)
     */
    private void applyBackgroundColor(int groupId, boolean isForce) {

        // Any int is accepted, and the default group is 1.
        if (isForce || (this.groupId != groupId)) {
            this.groupId = groupId;
            final CommandBuffer commandBuffer = getCommandBuffer();
            if (commandBuffer != null) {
                commandBuffer.writeHeader(getDialogId(), getId(), 
                        0x13,
                        0x1c
                        );
                commandBuffer.writeInt(groupId, false);
                commandBuffer.flush();
            }
        }
    }

    /**
     * @see #setGroupId(int)
     */
    public int getGroupId() {

        return groupId;
    }

    @Override
    int handleMessage(int instanceId, int classId, int methodId, ByteBuffer buffer, int start) {

        // Returning start unchanged on a class or instance mismatch means no bytes were consumed.
        if (classId != 0x13) {
            Log.e(logTag, "Dispatch failed. classId = " + 0x13 + ", dispatch classId = " + classId);
            return start;
        }

        if (instanceId != getId()) {
            Log.e(logTag, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return start;
        }

        int offset = start;
        switch (methodId) {
            // The payload is type 0x03 with a 4-byte listener id, then type 0x01 with a callback
            // id byte, then type 0x01 with the checked byte.
            case 2:
                // Without a listener nothing is read, and start is returned.
                if (checkedChangeListener == null) {
                    Log.e(logTag, "Invalid command. CheckButtonlistener is not set.");
                    break;
                }

                // type tag 0x03: int value follows
                if (CommandBuffer.readType(buffer, offset) != 0x03) {
                    Log.e(logTag, "Command interpreter error. " + classId + ", " + methodId);
                    // On a wrong type tag, the returned offset is one past that tag.
                    return offset + 1;
                }

                offset++;

                final int listenerId = CommandBuffer.readInt(buffer, offset);
                offset += 4;

                // type tag 0x01: byte value follows
                if (CommandBuffer.readType(buffer, offset) != 0x01) {
                    Log.e(logTag, "Command interpreter error. " + classId + ", " + methodId);
                    return offset + 1;
                }

                offset++;
                byte id = CommandBuffer.readByte(buffer, offset);
                offset += 1;


                if (CommandBuffer.readType(buffer, offset) != 0x01) {
                    Log.e(logTag, "Command interpreter error. " + classId + ", " + methodId);
                    return offset + 1;
                }

                offset++;
                boolean isChecked = CommandBuffer.readByte(buffer, offset)!=0;
                offset += 1;


                // State changes and the callback runs only for the listener's own hash with
                // callback id 0. Otherwise the payload is consumed and ignored.
                if ((checkedChangeListener.hashCode() == listenerId) && (id == 0)) {
                    this.checked = isChecked;
                    checkedChangeListener.onCheckedChange(this, isChecked);
                } else {          
                    Log.i(logTag, "Button Click Listener : Id isn't equal. " + checkedChangeListener.hashCode() + "/"
                            + listenerId);
                }
                break;
            // The payload is type 0x01 with the checked byte. State is updated without calling the
            // listener.
            case 3:
                if (CommandBuffer.readType(buffer, offset) != 0x01) {
                    Log.e(logTag, "Command interpreter error. " + classId + ", " + methodId);
                    return offset + 1;
                }

                offset++;
                // isChecked is declared in case 2, and switch cases share one scope, so it is only
                // assigned here.
                isChecked = CommandBuffer.readByte(buffer, offset)!=0;
                offset += 1;

                this.checked = isChecked;
                break;
            default:
                break;
        }
        return offset;
    }

    @Override
    void sync() {

        // The base state goes first. Then every property is resent with isForce true, so even
        // unchanged values are written again.
        super.sync();
        applyWidth(alignment, true);
        applyHeight(radioPosition, true);
        setCheckedChangeListener(checkedChangeListener);
        applyText(text, true); 
        applyTextColors(textColors, true);
        applyTextSize(textSize, true);
        applyBackgroundColors(backgroundColors, true);
        applyBackgroundImages(backgroundImages, true);
        applyEnabled(enabled, true);
        // setChecked and setCheckedChangeListener have no force flag because they always send.
        setChecked(checked);
        applyBackgroundColor(groupId, true);
    }
}
