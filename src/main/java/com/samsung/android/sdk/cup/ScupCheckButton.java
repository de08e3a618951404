package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * <p>This class represents the check button. If the user checks this button,
 * his selection can be remained. and if a icon or text is included in the
 * button, the user does not need to worry about a design of check image.</p>
 */
public class ScupCheckButton extends ScupWidgetBase {
	/**
	 * The normal state of the check button (enabled, not pressed, not checked
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_NORMAL = 0;

	/**
	 * Pressed state of the check button (enabled, pressed)
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_PUSH = 1;

	/**
	 * The disabled state of the check button (disabled, not pressed, not
	 * checked)
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_DISABLE = 2;

	/**
	 * The normal state of the checked check button (enabled, not pressed,
	 * checked)
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_CHECKED_NORMAL = 3;

	/**
	 * Pressed state of the checked check button (enabled, pressed)
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_CHECKED_PUSH = 4;

	/**
	 * The disabled state of the checked check button (disabled, checked)
	 *
	 * @see #setTextColor(int[])
	 * @see #setBackgroundColor(int[])
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public static final int STATE_CHECKED_DISABLE = 5;

	/**
	 * The maximum state of the check button, a simple number for the array size
	 */
	public static final int STATE_MAX = 6;

	/**
	 * A left position of the check icon to the text
	 *
	 * @see #setCheckPosition(int)
	 */
	public static final int CHECK_POSITION_LEFT = 1;

	/**
	 * A right position of the check icon to the text
	 *
	 * @see #setCheckPosition(int)
	 */
	public static final int CHECK_POSITION_RIGHT = 2;

	/**
	 * A top position of the check icon to the text
	 *
	 * @see #setCheckPosition(int)
	 */
	public static final int CHECK_POSITION_ABOVE = 3;

	/**
	 * A bottom position of the check icon to the text
	 *
	 * @see #setCheckPosition(int)
	 */
	public static final int CHECK_POSITION_BELOW = 4;

	/**
	 * Listener to handle the touch event for the check kind of button
	 *
	 */
	public static interface CheckedChangeListener {
		/**
		 * Gets touch event when check state of the button is changed.
		 *
		 * @param buttonView
		 *            The button that has been checked or unchecked
		 * @param isChecked
		 *            check or not
		 * @see #setCheckedChangeListener(CheckedChangeListener)
		 */
		public void onCheckedChange(ScupCheckButton buttonView, boolean isChecked);
	}

	/**
	 * Tag used for every log line written by this class.
	 */
	private static final String logTag = ScupCheckButton.class.getSimpleName();

	private CheckedChangeListener checkedChangeListener;
	/**
	 * Default alignment of 240 is the top of the accepted range (16 to 240 in steps of 16). sync
	 * resends whatever value is stored here.
	 */
	private int alignment = 240;
	private String text = null;
	/**
	 * These arrays are indexed by the STATE_* constants and always hold STATE_MAX (6) entries.
	 * Every array setter rejects any other length.
	 */
	private final int[] textColors = new int[STATE_MAX];
	private final int[] backgroundColors = new int[STATE_MAX];
	private final long[] backgroundImageKeys = new long[STATE_MAX];
	private final Bitmap[] backgroundImages = new Bitmap[STATE_MAX];
	/**
	 * Default text size. setTextSizeInternal accepts values above 0 up to 64.
	 */
	private float textSize = 7;
	private int checkPosition = CHECK_POSITION_LEFT;
	private boolean enabled = true;
	private boolean checked = false;

	/**
	 * Creates the new button. The button will not be visible
	 *
	 * @param dialog
	 *            Parent dialog
	 */
	public ScupCheckButton(ScupDialog dialog) {
		// 18 is this widget's class id. It must match getClassId2, the class id in every command
		// header written here, and the classId checked in handleMessage.
		super(dialog, 18);

		// Every state starts as white text on black, so no entry is left at 0, which as a color
		// int is fully transparent.
		for (int i = 0; i < STATE_MAX; i++) {
			textColors[i] = Color.WHITE;
			backgroundColors[i] = Color.BLACK;
		}
	}

	/**
	 * Must be called when not use because it frees the resources.
	 */
	@Override
	public void destroy() {
		// Only the bitmap references are dropped, and the keys stay. Both arrays have STATE_MAX
		// entries, so bounding by the key array covers every image.
		for (int i = 0; i < backgroundImageKeys.length; i++) {
			backgroundImages[i] = null;
		}

		super.destroy();
	}

	/**
	 * Used by ScupDesktop class. Do not use. The class ID of this widget
	 *
	 */
	@Override
	int getClassId2() {
		return 18;
	}

	/**
	 * Sets the text of button for displaying from which the resource value is
	 *
	 * @param resId
	 *            The resource identifier of the text
	 * @see #setText(String)
	 */
	public void setText(int resId) {
		setText(getString(resId));
	}

	/**
	 * Sets the text of button
	 *
	 * @param text
	 *            The text for displaying
	 */
	public void setText(String text) {
		setTextInternal(text, false);
	}

	/**
	 * Sets the text of button
	 *
	 * @param text
	 *            The text for displaying
	 * @param always
	 *            true means always change text
	 */
	private void setTextInternal(String text, boolean always) {
		// Null over null does nothing, even when always is true, so sync sends nothing for a
		// button that never had text.
		if (text == null && this.text == null) {
			return;
		}

		// Clearing the text is sent to the remote side as an empty string.
		if (text == null) {
			this.text = text;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 18);

				connector.writeString("", false);
				connector.flush();
			}

			return;
		}

		// This reduces to: there is no previous text, or always is set, or the new text differs.
		// compareTo is an exact, case-sensitive comparison.
		if (this.text == null || this.text != null && (always || (!always && text.compareTo(this.text) != 0))) {
			this.text = text;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 18);

				connector.writeString(text, false);
				connector.flush();
			}
		}
	}

	/**
	 * Get the text of button from which the resource value is
	 *
	 * @return The text of button
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text color of button for * states (normal, disabled, pressed)
	 *
	 * @param color
	 *            The text color of button
	 * @see #setTextSize(float)
	 * @see #getTextColor()
	 */
	public void setTextColor(int color) {
		// The single-color form sends only if at least one of the six state colors differs from
		// color.
		boolean changed = false;

		for (int i = 0; i < STATE_MAX; i++) {
			if (textColors[i] != color) {
				changed = true;
				break;
			}
		}

		if (!changed) {
			return;
		}

		for (int i = 0; i < STATE_MAX; i++) {
			textColors[i] = color;
		}

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			// This form uses command 23 with one int. The per-state form uses command 19 with the
			// whole array.
			connector.writeHeader(getDialogId(), getId(), 18, 23);

			connector.writeInt(color, false);
			connector.flush();
		}
	}

	/**
	 * Set text color of button for check state. Always set STATE_MAX(6) of
	 * color. * states are STATE_NORMAL, STATE_PUSH, STATE_DISABLE,
	 * STATE_CHECKED_NORMAL, STATE_CHECKED_PUSH, STATE_CHECKED_DISABLE
	 *
	 * @param color
	 *            The text colors of button for each state.
	 * @see #setTextSize(float)
	 * @see #getTextColor()
	 */
	public void setTextColor(int[] color) {
		setTextColorsInternal(color, false);
	}

	/**
	 * Set text color of button for each state.
	 *
	 * @see #setTextSize(float)
	 * @see #getTextColor()
	 */
	private void setTextColorsInternal(int[] colors, boolean always) {
		// Null or wrong-length arrays throw before any stored color changes.
		if (colors == null || colors.length != STATE_MAX) {
			throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
		}

		boolean changed = false;
		for (int i = 0; i < STATE_MAX; i++) {
			if (textColors[i] != colors[i]) {
				changed = true;
				break;
			}
		}

		// When always is false, an array equal to the stored one sends nothing.
		if (!(always || changed)) {
			return;
		}

		for (int i = 0; i < STATE_MAX; i++) {
			textColors[i] = colors[i];
		}

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 18, 19);

			connector.writeIntArray(colors, false);
			connector.flush();
		}
	}

	/**
	 * Get text color of check button from which the resource value is
	 *
	 * @return The text color of check button
	 * @see #setTextColor(int)
	 * @see #getTextColor()
	 */
	public int[] getTextColor() {
		// A copy is returned, so callers cannot change the stored colors without a command being
		// sent.
		return textColors.clone();
	}

	/**
	 * Sets the text size of button
	 *
	 * @param size
	 *            Size of text is a point size.
	 * @see #setTextColor(int)
	 * @see #setTextColor(int[])
	 * @see #getTextSize()
	 */
	public void setTextSize(float size) {
		setTextSizeInternal(size, false);
	}

	/**
	 * Sets the text size of button
	 *
	 * @param size
	 *            Size of text is a point size.
	 * @param always
	 *            true means always to change the text size
	 * @see #setTextColor(int)
	 * @see #setTextColor(int[])
	 * @see #getTextSize()
	 */
	private void setTextSizeInternal(float size, boolean always) {
		// Accepts 0 < size <= 64. Zero and negative sizes throw.
		if (size <= 0 || size > 64) {
			throw new IllegalArgumentException("size should be 1 ~ 64 value.");
		}

		if (always || textSize != size) {
			textSize = size;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 20);

				connector.writeFloat(size, false);
				connector.flush();
			}

		}
	}

	/**
	 * Get the text size of button from which the resource value is in points.
	 *
	 * @return Text size of button
	 *
	 * @see #setTextSize(float)
	 * @see #getTextSize()
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * Sets the background color for * states (normal, disabled, pressed) of
	 * button with a color.
	 *
	 * @param color
	 *            The color to be the background
	 * @see #setBackgroundImage(Bitmap)
	 * @see #setBackgroundImage(int)
	 */
	@Override
	public void setBackgroundColor(int color) {
		// There is no change check here. The local copies are overwritten and super is always
		// called.
		for (int i = 0; i < STATE_MAX; i++) {
			backgroundColors[i] = color;
		}

		super.setBackgroundColor(color);
	}

	/**
	 * Sets the background color for * states (normal, disabled, pressed) of
	 * button with a color.
	 *
	 * @param colors
	 *            The colors to be the background
	 * @see #setBackgroundImage(Bitmap)
	 * @see #setBackgroundImage(int)
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	public void setBackgroundColor(int[] colors) {
		setBackgroundColorsInternal(colors, false);
	}

	/**
	 * Sets the background color for * states (normal, disabled, pressed) of
	 * button with a color.
	 *
	 * @param colors
	 *            The colors to be the background
	 * @see #setBackgroundImage(Bitmap)
	 * @see #setBackgroundImage(int)
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(Bitmap[])
	 * @see #setBackgroundImage(int[])
	 */
	private void setBackgroundColorsInternal(int[] colors, boolean always) {
		if (colors == null || colors.length != STATE_MAX) {
			throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
		}

		boolean changed = false;
		for (int i = 0; i < STATE_MAX; i++) {
			if (backgroundColors[i] != colors[i]) {
				changed = true;
				break;
			}
		}

		if (!(always || changed)) {
			return;
		}

		// The values are copied instead of keeping the caller's array, so later edits to that
		// array do not alter the stored state.
		System.arraycopy(colors, 0, backgroundColors, 0, colors.length);

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 18, 16);

			connector.writeIntArray(colors, false);
			connector.flush();
		}
	}

	/**
	 * Sets the background image to this button with a image.
	 *
	 * @param bitmap
	 *            The bitmap image to set as button background
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(int)
	 */
	@Override
	public void setBackgroundImage(Bitmap bitmap) {
		// The same bitmap fills all six state slots.
		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			bitmaps[i] = bitmap;
		}

		setBackgroundImagesInternal(bitmaps, false);
	}

	/**
	 * Sets the background image to this button with a image.
	 *
	 * @param bitmaps
	 *            The bitmap image to set as button background
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(int)
	 */
	public void setBackgroundImage(Bitmap[] bitmaps) {
		setBackgroundImagesInternal(bitmaps, false);
	}

	/**
	 * Sets the background image to this button with a image.
	 *
	 * @param bitmaps
	 *            The bitmap image to set as button background
	 * @param always
	 *            true means always to change the bitmap
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(int)
	 */
	private void setBackgroundImagesInternal(Bitmap[] bitmaps, boolean always) {
		if (bitmaps == null || bitmaps.length != STATE_MAX) {
			throw new IllegalArgumentException("Array size of bitmap must be " + STATE_MAX);
		}

		boolean changed = false;
		// Change is detected per slot by the key registerBitmap returns, narrowed to int here, not
		// by bitmap identity.
		int[] ids = new int[STATE_MAX];
		for (int i = 0; i < bitmaps.length; i++) {
			ids[i] = (int) registerBitmap(bitmaps[i]);

			// There is no break: all six slots must be registered to fill ids, even after a
			// difference is found.
			if (backgroundImageKeys[i] != ids[i]) {
				changed = true;
			}
		}

		if (!(always || changed)) {
			return;
		}

		// Keys and bitmaps are stored together, so sync can resend the same set.
		for (int i = 0; i < bitmaps.length; i++) {
			backgroundImageKeys[i] = ids[i];
			backgroundImages[i] = bitmaps[i];
		}

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 18, 17);

			connector.writeBitmapArrayInfo(ids, bitmaps, false);
			connector.flush();
		}
	}

	/**
	 * Sets the background image to this button with a drawable image.
	 *
	 * @param resId
	 *            The resource id of the image to set as button background
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(Bitmap)
	 */
	@Override
	public void setBackgroundImage(int resId) {
		int[] resIds = new int[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			resIds[i] = resId;
		}

		setBackgroundImage(resIds);
	}

	/**
	 * Sets the background image to this button with a drawable image.
	 *
	 * @param imgResIds
	 *            The array of resource id of the image to set as button
	 *            background
	 * @see #setBackgroundColor(int)
	 * @see #setBackgroundImage(Bitmap)
	 */
	public void setBackgroundImage(int[] imgResIds) {
		// The array is validated before any resource is decoded. Each id is then resolved with
		// getBitmap and passed on through the Bitmap[] overload.
		if (imgResIds == null || imgResIds.length != STATE_MAX) {
			throw new IllegalArgumentException("Array size of imgResIds must be " + STATE_MAX);
		}

		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < imgResIds.length; i++) {
			bitmaps[i] = getBitmap(imgResIds[i]);
		}

		setBackgroundImage(bitmaps);
	}

	/**
	 * Sets the listener to handle the touch event for the check kind of button.
	 *
	 * @param listener
	 *            Listener to set
	 */
	public void setCheckedChangeListener(CheckedChangeListener listener) {
		checkedChangeListener = listener;

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 18, 21);

			// The remote side knows the listener only by its hashCode, and handleMessage matches
			// events back by that value. A null listener is sent as 0.
			connector.writeInt((listener != null) ? listener.hashCode() : 0, false);
			connector.flush();
		}
	}

	/**
	 * Sets alignment of button text.
	 *
	 * @param alignment
	 *            An alignment value, a multiple of 16 between 16 and 240
	 * @see #getAlignment()
	 */
	public void setAlignment(int alignment) {
		applyWidth(alignment, false);
	}

	/**
	 * Applies the alignment. If always is true the command is sent even when
	 * the value did not change.
	 *
	 * @param alignment
	 *            An alignment value, a multiple of 16 between 16 and 240
	 */
	private void applyWidth(int alignment, boolean always) {
		// Valid values are 16, 32, ... 240, which is 15 values. For example, 100 throws because
		// 100 % 16 is 4.
		if (alignment < 16 || alignment > 240 || alignment % 16 != 0) {
			throw new IllegalArgumentException("The align is invalid");
		}

		// The | operator evaluates both sides, but gives the same result as || on these two
		// booleans.
		if (this.alignment != alignment | always) {
			this.alignment = alignment;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 24);
				connector.writeInt(alignment, false);
				connector.flush();
			}
		}
	}

	/**
	 * Get alignment of button
	 *
	 * @return The alignment of button such as {@link #setAlignment(int)}
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Sets where the check is shown.
	 *
	 * @param position
	 *            A showing location of State related check image such as
	 *            {@link #CHECK_POSITION_ABOVE}
	 * @see #CHECK_POSITION_LEFT
	 * @see #CHECK_POSITION_RIGHT
	 * @see #CHECK_POSITION_ABOVE
	 * @see #CHECK_POSITION_BELOW
	 * @see #getCheckPosition()
	 */
	public void setCheckPosition(int position) {
		applyHeight(position, false);
	}

	/**
	 * Applies the check position. If always is true the command is sent even
	 * when the value did not change.
	 *
	 * @param checkPosition
	 *            A check position such as {@link #CHECK_POSITION_ABOVE}
	 */
	private void applyHeight(int checkPosition, boolean always) {
		// Accepts 1 to 4, that is CHECK_POSITION_LEFT through CHECK_POSITION_BELOW.
		if (checkPosition < ScupCheckButton.CHECK_POSITION_LEFT
				|| checkPosition > ScupCheckButton.CHECK_POSITION_BELOW) {
			throw new IllegalArgumentException("The position is invalid");
		}

		if (this.checkPosition != checkPosition || always) {
			this.checkPosition = checkPosition;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 26);

				connector.writeInt(checkPosition, false);
				connector.flush();
			}
		}
	}

	/**
	 * Get were the check is shown?
	 *
	 * @return A showing location of check image such as {@link #CHECK_POSITION_LEFT}
	 * @see #setCheckPosition(int)
	 */
	public int getCheckPosition() {
		return checkPosition;
	}

	/**
	 * Sets the enable state of button.
	 *
	 * @param enabled
	 *            Status to set. If true, the button is enable.
	 * @see #isEnabled()
	 */
	public void setEnabled(boolean enabled) {
		setEnabledInternal(enabled, false);
	}

	/**
	 * Sets the enable state of button.
	 *
	 * @param enabled
	 *            Status to set. If true, the button is enable.
	 * @param always
	 *            true means always apply even if enabled is same with current
	 *            value.
	 * @see #isEnabled()
	 */
	private void setEnabledInternal(boolean enabled, boolean always) {
		if (always || this.enabled != enabled) {
			this.enabled = enabled;
			// Sent as a single byte: 1 for enabled and 0 for disabled.
			byte value = (byte) (enabled ? 1 : 0);

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 18, 27);

				connector.writeByte(value, false);
				connector.flush();
			}
		}
	}

	/**
	 * Get the enable state of button.
	 *
	 * @return true if button can be modified or can not be modified
	 * @see #setEnabled(boolean)
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set the check state of button.
	 *
	 * @param checked
	 *            Check state
	 * @see #isChecked()
	 */
	public void setChecked(boolean checked) {
		// Unlike the other setters, this one sends even when the value is unchanged.
		this.checked = checked;
		byte value = (byte) (checked ? 1 : 0);

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 18, 22);

			connector.writeByte((byte) value, false);
			connector.flush();
		}
	}

	/**
	 * Get the check state of button
	 *
	 * @return true if button is checked or false if not feasible
	 * @see #setChecked(boolean)
	 */
	public boolean isChecked() {
		return checked;
	}

	@Override
	int handleMessage(int uuid, int classId, int command, ByteBuffer message, int offset) {
		int resultOffset = offset;

		// Messages for another class or another instance are logged, and the offset is returned
		// unchanged.
		if (classId != 18) {
			Log.e(logTag, "Dispatch failed. classId = 18, dispatch classId = " + classId);
			return resultOffset;
		}

		if (uuid != getId()) {
			Log.e(logTag, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + uuid);
			return resultOffset;
		}

		switch (command) {
			// Command 2 is a check change from the remote side. The payload is a type-tagged int
			// listener id (tag 3, 4 bytes), a mode byte (tag 1), then the checked byte (tag 1).
			case 2:

				// With no listener set, nothing is consumed and the offset is returned as
				// received.
				if (checkedChangeListener == null) {
					Log.e(logTag, "Invalid command. CheckButtonlistener is not set.");
					return resultOffset;
				}

				// Get The first parameter id to identify the listener
				if (CommandBuffer.readType(message, resultOffset) != 3) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					// On a wrong type tag, the returned offset points just past that tag.
					return ++resultOffset;
				}

				resultOffset++;
				int listenerId = CommandBuffer.readInt(message, resultOffset);
				resultOffset += 4;

				// Check the command's mode
				if (CommandBuffer.readType(message, resultOffset) != 1) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				byte mode = CommandBuffer.readByte(message, resultOffset);
				resultOffset++;

				// Get the second parameter
				if (CommandBuffer.readType(message, resultOffset) != 1) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				boolean isChecked = CommandBuffer.readByte(message, resultOffset) != 0 ? true : false;
				resultOffset++;

				// check that the target is CheckButton event
				if (checkedChangeListener.hashCode() != listenerId || mode != 0) {
					Log.i(logTag,
							"Button Click Listener : Id isn't equal. " + checkedChangeListener.hashCode() + "/" + listenerId);
					break;
				}

				// Set the checked flag and call the listener.
				checked = isChecked;
				checkedChangeListener.onCheckedChange(this, isChecked);

				break;

			// Command 3 reports the checked state alone. It is stored without calling the
			// listener.
			case 3:

				if (CommandBuffer.readType(message, resultOffset) != 1) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				isChecked = CommandBuffer.readByte(message, resultOffset) != 0 ? true : false;
				resultOffset++;

				checked = isChecked;

				break;
			default:
				break;
		}

		return resultOffset;
	}

	@Override
	void sync() {
		super.sync();

		// Every property is resent with always set, so the remote widget is rebuilt from local
		// state even where values already match.
		applyWidth(alignment, true);
		applyHeight(checkPosition, true);
		setCheckedChangeListener(checkedChangeListener);
		setTextInternal(text, true);
		setTextColorsInternal(textColors, true);
		setTextSizeInternal(textSize, true);
		setBackgroundColorsInternal(backgroundColors, true);
		setBackgroundImagesInternal(backgroundImages, true);
		setEnabledInternal(enabled, true);
		// setChecked has no change check, so the checked state is always sent, and it is sent
		// last.
		setChecked(checked);
	}
}
