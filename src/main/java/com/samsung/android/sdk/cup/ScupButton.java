/*
 * Models a button widget inside a ScupDialog. It keeps every visible property locally and mirrors
 * changes to the other side as commands written to a CommandBuffer under class id 4. Most setters
 * go through a private helper that validates the value, skips sending when nothing changed, and
 * otherwise stores the value and writes a header with dialog id, widget id, class 4 and a
 * per-property command number, then the payload, then a flush. The helpers take a force flag so
 * that sync can resend the whole stored state after the base class syncs. Incoming messages reach
 * handleMessage, which decodes click events and calls the registered ClickListener.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.nio.ByteBuffer;

public class ScupButton extends ScupWidgetBase
{	
	private static final String TAG = ScupButton.class.getSimpleName(); 
		
	public interface ClickListener {
		void onClick(ScupButton button);
	};
	
	/**
	 * These constants index the per-state arrays below; STATE_MAX is both their length and the
	 * length every per-state argument must have.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PUSH = 1;
	public static final int STATE_DISABLE = 2;
	public static final int STATE_MAX = 3;

	/**
	 * Valid icon positions form the closed range 1 to 4 that applyHeight checks.
	 */
	public static final int ICON_POSITION_LEFT = 0x01;
	public static final int ICON_POSITION_RIGHT = 0x02;
	public static final int ICON_POSITION_ABOVE = 0x03;
	public static final int ICON_POSITION_BELOW = 0x04;
	
	private ClickListener clickListener;
	
	/**
	 * Must be a multiple of 16 from 16 to 240 once set through applyWidth; the default 240 is the
	 * top of that range.
	 */
	private int alignment = 240;
	private String text = null;
	private final int[] textColors = new int[STATE_MAX];
	private final int[] backgroundColors = new int[STATE_MAX];
	/**
	 * Holds the ids returned by registerBitmap for each state; the next call compares against them
	 * to decide whether anything changed, while backgroundImages keeps the bitmaps so that sync
	 * can resend them.
	 */
	private final long[] backgroundImageIds = new long[STATE_MAX];
	private final Bitmap[] backgroundImages = new Bitmap[STATE_MAX];
	/**
	 * Starts at 0; applyBackgroundImage compares it with a new icon's id to decide whether to skip
	 * resending.
	 */
	private long iconId;
	private Bitmap icon;
	private float textSize = 7.0f; //DP
	private float paddingLeft = 0.5f;	// DP
	private float paddingTop = 0.5f;	// DP
	private float paddingRight = 0.5f;	// DP
	private float paddingBottom = 0.5f;	// DP
	private int iconPosition = ICON_POSITION_LEFT;
	private boolean enabled = true;	// default is enabled
	private boolean continuousClickEnabled = false;
	private boolean singleLineModeEnabled = false;
			
	public ScupButton(ScupDialog inDialog) {
		// The 4 passed here, also returned by getClassId2, is the class id written into every
		// command header and the id that handleMessage requires.
		super(inDialog, 4);
		
		textColors[STATE_NORMAL] = Color.WHITE;
		textColors[STATE_PUSH] = Color.WHITE;
		textColors[STATE_DISABLE] = Color.WHITE;
		
		backgroundColors[STATE_NORMAL] = Color.BLACK;
		backgroundColors[STATE_PUSH] = Color.BLACK;
		backgroundColors[STATE_DISABLE] = Color.BLACK;
		
		iconId = 0L;
	}
	
	@Override 
	public void destroy() {
		// Clears only the bitmap references; the ids in backgroundImageIds and iconId are left as
		// they are.
		for (int i = 0; i < backgroundImageIds.length; i++) {
			backgroundImages[i] = null;
		}
		icon = null;
		
		super.destroy();
	}
	
	@Override
	int getClassId2() {
		return 4;
	}
	
	/**
	 * Set text by string resource.
	 * 
	 * @param resId
	 */
	public void setText(int resId) {
		setText(getString(resId));
	}
	
	/**
	 * Set text by string.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		setTextInternal(text, false);
	}
	
	private void setTextInternal(String text, boolean force) {
		// Null on both sides counts as no change, and nothing is sent even when force is set.
		if (text == null && this.text == null) {
			return;
		}
		
		// Clearing the text is sent as an empty string under the same command 18.
		if (text == null) {
			this.text = text;
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 18);
				buf.writeString("", false);
				buf.flush();
			}
			
			return;
		}
		
		// Sends when there was no previous text, when forced, or when compareTo finds the strings
		// differ; setting "OK" twice without force therefore sends only once.
		if (this.text == null || (this.text != null && (force || !force && text.compareTo(this.text) != 0))) {
			this.text = text;
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 18);
				buf.writeString(text, false);
				buf.flush();
			}
		}
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Set text color for various states.
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		// Sends command 23 with a single color only when at least one of the three stored colors
		// differs; all three states then take that color.
		if (textColors[STATE_NORMAL] != color ||
			textColors[STATE_PUSH] != color ||
			textColors[STATE_DISABLE] != color) {
			textColors[STATE_NORMAL] = textColors[STATE_PUSH] = textColors[STATE_DISABLE] = color;
		
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 23);
				buf.writeInt(color, false);
				buf.flush();
			}
		}
	}
	
	/**
	 * Set text color for each state.
	 * Order of colors is STATE_NORMAL, STATE_PUSH and STATE_DISABLE.
	 * 
	 * @param colors
	 */
	public void setTextColor(int[] colors) {
		setTextColorsInternal(colors, false);
	}
	
	private void setTextColorsInternal(int[] colors, boolean force) {
		// A null or wrong-length array throws before any state changes; for example, a two-element
		// array fails because STATE_MAX is 3.
		if (colors == null || colors.length != STATE_MAX) {
			throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
		}
		
		if (force || 
			(textColors[STATE_NORMAL] != colors[STATE_NORMAL] ||
			 textColors[STATE_PUSH] != colors[STATE_PUSH] ||
			 textColors[STATE_DISABLE] != colors[STATE_DISABLE])) {
			textColors[STATE_NORMAL] = colors[STATE_NORMAL];
			textColors[STATE_PUSH] = colors[STATE_PUSH];
			textColors[STATE_DISABLE] = colors[STATE_DISABLE];
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 19);
				// Writes the caller's array; during sync that array is textColors itself, so both
				// carry the same values.
				buf.writeIntArray(colors, false);
				buf.flush();
			}
		}
	}
	
	public int[] getTextColor() {
		// Returns a copy, so callers cannot change the stored colors through it.
		return textColors.clone();
	}
	
	/**
	 * Set text size.
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		setTextSizeInternal(size, false);
	}
	
	private void setTextSizeInternal(float size, boolean force) {
		// Accepts any size above 0 up to and including 64, so 64 passes and 64.1 throws.
		if (size <= 0 || size > 64) {
			throw new IllegalArgumentException("size should be 1 ~ 64 value.");
		}
		
		if (force || this.textSize != size) {
			this.textSize = size;
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 20);
				buf.writeFloat(size, false);
				buf.flush();
			}
		}
	}
	
	public float getTextSize() {
		return textSize;
	}
	
	/**
	 * Set single line mode.
	 * 
	 * @param enabled
	 */
	public void setSingleLineModeEnabled(boolean enabled) {
		setSingleLineModeInternal(enabled, false);
	}
	
	private void setSingleLineModeInternal(boolean enabled, boolean force) {
		if (force || this.singleLineModeEnabled != enabled) {
			this.singleLineModeEnabled = enabled;
			// Booleans go on the wire as one byte, 1 for true and 0 for false; enabled and
			// continuous click use the same encoding.
			byte mode = (byte) (enabled? 0x01: 0x00);
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 29);
				buf.writeByte(mode, false);
				buf.flush();
			}
		}
	}
	
	/**
	 * Returns whether single line mode is enabled or not.
	 * 
	 * @return single line mode state
	 */
    public boolean isSingleLineModeEnabled() {
		return singleLineModeEnabled;
	}
	
	/**
	 * Set background color for various states.
	 * 
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		// Stores the color for all three states, then hands over to the base class's
		// setBackgroundColor; on sync, setBackgroundColorsInternal resends these three values with
		// command 16.
		for (int i = 0; i < STATE_MAX; i++) {
			backgroundColors[i] = color;
		}
		
		super.setBackgroundColor(color);
	}
	
	/**
	 * Set background color for each state.
	 * Order of colors is STATE_NORMAL, STATE_PUSH and STATE_DISABLE.
	 * 
	 * @param colors
	 */
	public void setBackgroundColor(int[] colors) {
		setBackgroundColorsInternal(colors, false);
	}
	
	private void setBackgroundColorsInternal(int[] colors, boolean force) {
		if (colors == null || (colors != null && colors.length != STATE_MAX)) {
			throw new IllegalArgumentException("Array size of color must be " + STATE_MAX);
		}
		
		if (force || !(backgroundColors[STATE_NORMAL] == colors[STATE_NORMAL] &&
					backgroundColors[STATE_PUSH] == colors[STATE_PUSH] &&
					backgroundColors[STATE_DISABLE] == colors[STATE_DISABLE])) {
			// Copies the values, so later changes to the caller's array do not reach
			// backgroundColors.
			System.arraycopy(colors, 0, backgroundColors, 0, colors.length);
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 16);
				buf.writeIntArray(colors, false);
				buf.flush();
			}
		}
	}
	
	/**
	 * Set background images of various states.
	 * 
	 * @param bitmap
	 */
	@Override
	public void setBackgroundImage(Bitmap bitmap) {
		// Fills all three states with the same bitmap, so normal, pushed and disabled look alike.
		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < STATE_MAX; i++) {
			bitmaps[i] = bitmap;
		}
		setBackgroundImagesInternal(bitmaps, false);
	}
	
	public void setBackgroundImage(Bitmap[] bitmaps) {
		setBackgroundImagesInternal(bitmaps, false);
	}
	
	private void setBackgroundImagesInternal(Bitmap[] bitmaps, boolean force) {
		if (bitmaps == null || (bitmaps != null && bitmaps.length != STATE_MAX)) {
			throw new IllegalArgumentException("Array size of bitmap must be " + STATE_MAX);
		}
		
		boolean isEqual = true;
		
		int[] ids = new int[STATE_MAX];
		// registerBitmap runs for every entry, even when nothing turns out to have changed, and
		// each result is compared with the stored id for that state.
		for (int i = 0; i < bitmaps.length; i++) {
			ids[i] = (int) registerBitmap(bitmaps[i]);
			if (backgroundImageIds[i] != ids[i]) {
				isEqual = false;
			}
		}
		
		// An unforced call stops here when all three ids match, so command 17 is not sent and the
		// stored bitmaps stay as they were.
		if (!force && isEqual) {
			return;
		}
		
		// Ids and bitmaps are updated together; sync later passes backgroundImages back into this
		// method.
		for (int i = 0; i < bitmaps.length; i++) {
			backgroundImageIds[i] = ids[i];
			backgroundImages[i] = bitmaps[i];
		}

		CommandBuffer buf = getCommandBuffer();
		if (buf != null) {
			buf.writeHeader(getDialogId(), getId(), 4, 17);
			buf.writeBitmapArrayInfo(ids, bitmaps, false);
			buf.flush();
		}
	}
	
	/**
	 * Set background images of various states.
	 * 
	 * @param imgResId
	 */
	@Override
	public void setBackgroundImage(int imgResId) {
		int[] imgResIds = new int[STATE_MAX];
		for (int i = 0; i < imgResIds.length; i++) {
			imgResIds[i] = imgResId;
		}
		setBackgroundImage(imgResIds);
	}
	
	/**
	 * Set background images for each state.
	 * Order of image resources is STATE_NORMAL, STATE_PUSH and STATE_DISABLE.
	 * 
	 * @param imgResIds
	 */
	public void setBackgroundImage(int[] imgResIds) {
		if (imgResIds == null || (imgResIds != null && imgResIds.length != STATE_MAX)) {
			throw new IllegalArgumentException("Array size of imgResIds must be " + STATE_MAX);
		}
		
		Bitmap[] bitmaps = new Bitmap[STATE_MAX];
		for (int i = 0; i < imgResIds.length; i++) {
			// Each resource id is turned into a bitmap through getBitmap before the bitmap-array
			// path runs.
			bitmaps[i] = getBitmap(imgResIds[i]);
		}
		setBackgroundImage(bitmaps);
	}
	
	/**
	 * Sets handler to receive click event.
	 * {@link ClickListener#onClick(ScupButton)} is called when user clicks widget.
	 * 
	 * @param listener
	 */
	public void setClickListener(ClickListener listener) {
		clickListener = listener;
		
		CommandBuffer buf = getCommandBuffer();
		if (buf != null) {
			buf.writeHeader(getDialogId(), getId(), 4, 21);
			// The listener is identified to the other side by its hashCode, or by 0 for none, and
			// handleMessage accepts a click only when the incoming int matches that hash. Unlike
			// most setters here, this one sends even when the listener is unchanged.
			buf.writeInt((listener != null ? listener.hashCode() : 0), false);
			buf.flush();
		}
	}
	
	/**
	 * Set icon displayed with the text.
	 */
	public void setIcon(Bitmap bitmap) {
		applyBackgroundImage(bitmap, false);
	}
	
	/**
	 * Updates iconId and icon and sends command 22; an unforced call whose registered id equals
	 * iconId sends nothing.
	 */
	private void applyBackgroundImage(Bitmap bitmap, boolean force) {
		long id = registerBitmap(bitmap);
		if (!force && iconId == id) {
			return;
		}
		
		iconId = id;
		icon = bitmap;
		
		CommandBuffer buf = getCommandBuffer();
		if (buf != null) {
			buf.writeHeader(getDialogId(), getId(), 4, 22);
			buf.writeBitmapInfo(iconId, bitmap, false);
			buf.flush();
		}	
	}
	
	public void setIcon(int resId) {
		setIcon(getBitmap(resId));
	}

	public void setAlignment(int alignment) {
		applyWidth(alignment, false);
	}
	
	private void applyWidth(int alignment, boolean force) {
		// Only multiples of 16 from 16 to 240 pass, so 32 is accepted while 40 and 256 throw.
		if (alignment < 16 || alignment > 240 || (alignment % 16 != 0)) {
			throw new IllegalArgumentException("The align is invalid"); 
		}
		
		if (this.alignment != alignment || force) {
			this.alignment = alignment;
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 24);
				buf.writeInt(alignment, false);
				buf.flush();
			}
		}
	}
	
	public int getAlignment() {
		return alignment;
	}

	public void setIconPosition(int position) {
		applyHeight(position, false);
	}
	
	private void applyHeight(int position, boolean force) {
		// Rejects anything outside 1 to 4, such as 0 or 5.
		if (position < ICON_POSITION_LEFT || position > ICON_POSITION_BELOW) {
			throw new IllegalArgumentException("The position is invalid"); 
		}
		
		if (this.iconPosition != position || force) {
			this.iconPosition = position;

			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 26);
				buf.writeInt(position, false);
				buf.flush();
			}
		}
	}

	public int getIconPosition() {
		return iconPosition;
	}

	public void setPadding(float leftDp, float topDp, float rightDp, float bottomDp) {
		applyMargin(leftDp, topDp, rightDp, bottomDp, false);
	}
	
	private void applyMargin(float leftDp, float topDp, float rightDp, float bottomDp, boolean force) {
		// Zero padding is allowed; any negative side throws before state changes.
		if (leftDp < 0 || topDp < 0 || rightDp < 0 || bottomDp < 0) {
			throw new IllegalArgumentException("padding value can not be negative");
		}
		
		if (force || (this.paddingLeft != leftDp
			|| this.paddingTop != topDp
			|| this.paddingRight != rightDp
			|| this.paddingBottom != bottomDp)) {
			this.paddingLeft = leftDp;
			this.paddingTop = topDp;
			this.paddingRight = rightDp;
			this.paddingBottom = bottomDp;

			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 25);
				// The first three floats are written with true and the last with false, matching
				// how every single-value command here ends with false.
				buf.writeFloat(paddingLeft, true);
				buf.writeFloat(paddingTop, true);
				buf.writeFloat(paddingRight, true);
				buf.writeFloat(paddingBottom, false);
				buf.flush();
			} 
		}
	}

	public float getPaddingLeft() {
		return paddingLeft;
	}

	public float getPaddingTop() {
		return paddingTop;
	}

	public float getPaddingRight() {
		return paddingRight;
	}

	public float getPaddingBottom() {
		return paddingBottom;
	}
	
	/**
	 * Sets enability of button widget.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		setEnabledInternal(enabled, false);
	}
	
	private void setEnabledInternal(boolean enabled, boolean force) {
		if (force || this.enabled != enabled) {
			this.enabled = enabled;
			byte buttonEnabled = (byte) (enabled? 0x01: 0x00);
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 27);
				buf.writeByte(buttonEnabled, false);
				buf.flush();
			}
		}
	}
	
	/**
	 * Gets enability of button widget.
	 * @return The enabled state
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Sets whether button can receive repetitive touch event.
	 * @param enabled
	 */
	public void setContinuousClickEnabled(boolean enabled) {
		setContinuousClickEnabledInternal(enabled, false);
	}
	
	private void setContinuousClickEnabledInternal(boolean enabled, boolean force) {
		if (force || this.continuousClickEnabled != enabled) {
			this.continuousClickEnabled = enabled;
			byte buttonCClickEnabled = (byte) (enabled? 0x01: 0x00);
			
			CommandBuffer buf = getCommandBuffer();
			if (buf != null) {
				buf.writeHeader(getDialogId(), getId(), 4, 28);
				buf.writeByte(buttonCClickEnabled, false);
				buf.flush();
			}
		}
	}
	
	/**
	 * Gets whether button can receive event repeatedly.
	 * 
	 * @return true if button can receive event repeatedly.
	 */
	public boolean isContinuousClickEnabled() {
		return continuousClickEnabled;
	}

	@Override
	int handleMessage(int instanceId, int classId, int command, ByteBuffer buffer, int offset) {
		// A message for another class or another widget instance is logged, and the offset is
		// returned unchanged, so the caller's position in the buffer does not move.
		if (classId != 4) {
			Log.e(TAG, "Dispatch failed. classId = 4, dispatch classId = " + classId);
			return offset;
		}
		
		if (instanceId != getId()) {
			Log.e(TAG, "Dispatch failed. instanceId = " + getId()
					+ ", dispatch classId = " + instanceId);
			return offset;
		}
		
		// Only command 2, a click, is decoded; any other command leaves the offset untouched.
		switch (command) {
			case 2:
				// Without a listener, the click payload is not read, so the returned offset does
				// not advance past it.
				if (clickListener == null) {
					Log.e(TAG, "Invalid command. Buttonlistener is not set.");
					break;
				}

				/* Data packet 
 				 * | listener hash <-- int | push state <-- bool |
 				 */
				{
					// on a type mismatch the returned offset skips only the bad type byte
					int type = CommandBuffer.readType(buffer, offset++);
					// The packet expects type tag 3 before the int listener hash and tag 1 before
					// the one-byte push state, with each value following its tag.
					if (type != 3) {
						Log.e(TAG, "Command interpreter error. " + classId + ", " + command);
						break;
					}
					// Holds the listener hash from the packet; the offset then moves past its 4
					// bytes.
					int isDestroy = CommandBuffer.readInt(buffer, offset);
					offset += 4;
					
					type = CommandBuffer.readType(buffer, offset++);
					if (type != 1) {
						Log.e(TAG, "Command interpreter error. " + classId + ", " + command);
						break;
					}
					boolean isPush = (CommandBuffer.readByte(buffer, offset++) != 0);
					
					// onClick runs only when the hash matches the current listener and the push
					// byte is 0. For example, hash 12345 with push byte 0 calls onClick when
					// clickListener.hashCode() is 12345, while push byte 1 or a hash from another
					// listener is only logged.
					if ((clickListener.hashCode() == isDestroy) && isPush == false) {
						clickListener.onClick(this);
					} else {
						Log.i(TAG, "Button Click Listener : Id isn't equal. " + clickListener.hashCode() + "/" + isDestroy);
					}
				}
			default:
				break;
		}
		
		// After a full click packet the offset has moved 7 bytes: two tag bytes, four for the int
		// and one for the push byte.
		return offset;
	}

	@Override
	void sync() {
		// Runs after the base sync and resends each stored property with force set, so the other
		// side receives the full state even when nothing changed locally.
		super.sync();
		
		applyWidth(alignment, true);
		applyHeight(iconPosition, true);
		// Sends the current listener's hash again, or 0 when none is set.
		setClickListener(clickListener);
		// When text is null this sends nothing, because setTextInternal's first check returns
		// before force is looked at.
		setTextInternal(text, true);
		setTextColorsInternal(textColors, true);
		setTextSizeInternal(textSize, true);
		setSingleLineModeInternal(singleLineModeEnabled, true);
		setBackgroundColorsInternal(backgroundColors, true);
		// Passes the stored bitmaps back in; they are registered again, and the resulting ids are
		// what command 17 sends.
		setBackgroundImagesInternal(backgroundImages, true);
		// The icon can be null here and is passed to registerBitmap and writeBitmapInfo as it is.
		applyBackgroundImage(icon, true);
        applyMargin(paddingLeft, paddingTop, paddingRight, paddingBottom, true);
		setEnabledInternal(enabled, true);
		setContinuousClickEnabledInternal(continuousClickEnabled, true);
	}
}
