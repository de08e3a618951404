package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * The {@code ScupLabel} class represents a text label.
 * The label can display text and small icons in it.
 *<br><br>
 * Application can set size of text, and text color.
 * It also  sets icon image on label.
 */
public class ScupLabel extends ScupWidgetBase {
	/**
	 * Represents that there is no border for background of label.(default)
	 */
	public static final int BORDER_TYPE_NONE      = 0;
	/**
	 * Represents that a label has square border for background of label.
	 */
	public static final int BORDER_TYPE_SQUARE    = 1;
	/**
	 * Represents that a label has intaglio border for background of label.
	 */
	public static final int BORDER_TYPE_INTAGLIO  = 2;
	/**
	 * Represents that a label has shadow border for background of label.
	 */
	public static final int BORDER_TYPE_SHADOW    = 3;
	/**
	 * Represents that a label has underline border for background of label.
	 */
	public static final int BORDER_TYPE_UNDERLINE  = 4;
	/**
	 * Represents the maximum value for border type.
	 */
	public static final int BORDER_TYPE_MAX        = 5;

	/**
	 * Represents the position of the icon image for label.
	 * Application can set icon image location.
	 *
	 * @see #ICON_POSITION_LEFT
	 * @see #ICON_POSITION_RIGHT
	 * @see #ICON_POSITION_ABOVE
	 * @see #ICON_POSITION_BELOW
	 * @see #setIconPosition (int)
	 */
	public static final int ICON_POSITION_LEFT = 1;
	/**
	 * Represents the position of the icon image for label.
	 * Application can set icon image location.
	 * 
	 * @see #ICON_POSITION_LEFT
	 * @see #ICON_POSITION_RIGHT
	 * @see #ICON_POSITION_ABOVE
	 * @see #ICON_POSITION_BELOW
	 * @see #setIconPosition(int)
	 */
	public static final int ICON_POSITION_RIGHT = 2;
	/**
	 * Represents the position of the icon image for label.
	 * Application can set icon image location.
	 * 
	 * @see #ICON_POSITION_LEFT
	 * @see #ICON_POSITION_RIGHT
	 * @see #ICON_POSITION_ABOVE
	 * @see #ICON_POSITION_BELOW
	 * @see #setIconPosition(int)
	 */
	public static final int ICON_POSITION_ABOVE = 3;
	/**
	 * Represents the position of the icon image for label.
	 * Application can set icon image location.
	 * 
	 * @see #ICON_POSITION_LEFT
	 * @see #ICON_POSITION_RIGHT
	 * @see #ICON_POSITION_ABOVE
	 * @see #ICON_POSITION_BELOW
	 * @see #setIconPosition(int)
	 */
	public static final int ICON_POSITION_BELOW = 4;
	
	/**
	 * Represents text to be displayed on label. 
	 * 
	 * @see #setText(String) 
	 */
    private String text;
	/**
	 * Represents text size of label.
	 */
	private float textSize = 7;
	/**
	 * Represents color of text on label. It is 32bit color that can represent transparency level.
	 * 
	 * <p>If this value is not set, -1 (White) is set as default.
	 */
	private int textColor = Color.WHITE;
	/**
	 * Represents location of text. alignment can be set with {@link #setAlignment(int)}
	 * 
	 * @see #getAlignment()
	 */
	private int alignment = 240;
	/**
	 * Represents image file handler which will be displayed on label if this is available.
	 */
	private Bitmap icon;
	/**
	 * Represents key registered for the icon in order to check whether icon is changed.
	 * Key value is used to compare the new attached bitmap and existing bitmap value.
	 * 
	 * @see #setIcon(android.graphics.Bitmap)
	 */
	private long iconKey = 0;
	/**
	 * Represents whether the label is single line.
	 * @see #setSingleLineModeEnabled(boolean)
	 */ 
	private boolean singleLineMode = false;	
	/**
	 * Represents location of icon on label.
	 * @see #ICON_POSITION_LEFT
	 * @see #ICON_POSITION_RIGHT
	 * @see #ICON_POSITION_ABOVE
	 * @see #ICON_POSITION_BELOW
	 * @see #setIconPosition(int)
	 *	
	 */
	private int iconPosition = ICON_POSITION_LEFT;
	
	/**
	 * Represents the listener for receiving label tap.
	 * 
	 * @see #setTapListener(TapListener)
	 */
	private TapListener tapListener;

	/**
	 * Represents padding gap of left.
	 *
	 * @see #setPadding(float, float, float, float)
	 */
	private float paddingLeft = 0.5f;
	/**
	 * Represents padding gap of top.
	 *
	 * @see #setPadding(float, float, float, float)
	 */
	private float paddingTop = 0.5f;

	/**
	 * Represents padding gap of right.
	 *
	 * @see #setPadding(float, float, float, float)
	 */
	private float paddingRight = 0.5f;
	/**
	 * Represents padding gap of bottom.
	 *
	 * @see #setPadding(float, float, float, float)
	 */
	private float paddingBottom = 0.5f;

	/**
	 * Represents 32 bit color of border.
	 * If this value is not set, -1 (White) is set as default.
	 *
	 * @see #setBorderColor(int)
	 */
	private int borderColor = Color.WHITE;

	/**
	 * Represents border type of background.
	 *
	 * @see #BORDER_TYPE_NONE
	 * @see #BORDER_TYPE_SQUARE
	 * @see #BORDER_TYPE_INTAGLIO
	 * @see #BORDER_TYPE_SHADOW
	 * @see #BORDER_TYPE_UNDERLINE
	 * @see #BORDER_TYPE_MAX
	 * @see #setBorderType(int)
	 */
	private int borderType = BORDER_TYPE_NONE;

	/**
	 * Represents the listener interface for receiving label tap event.
	 *
	 * @see #setTapListener(com.samsung.android.sdk.cup.ScupLabel.TapListener)
	 */
	public interface TapListener {
		/**
		 * Invoked when single tap.
		 * @param v ScupLabel view
		 * @param x A single tap X axis coordinate
		 * @param y A single tap Y axis coordinate
		 */
		void onSingleTap(ScupLabel v, float x, float y);
	}

	/**
	 * Constructs a new {@code ScupLabel} with the specified Dialog.
	 * 
	 * @param dialog The dialog specifying the Label.
	 */
	public ScupLabel(ScupDialog dialog) {
		// The class id passed here must match getClassId2 and the class id in every header this
		// class writes.
		super(dialog, 3);
	}
	
	@Override
	public void destroy(){
		// The icon reference is dropped before the base class is destroyed.
		icon = null;
		super.destroy();
	}

	@Override
	int getClassId2() {
		return 3;
	}
	/**
	 * This method sets text on label.
	 * <p>
	 * Text to be set is stored as member and is sent again when the widget is synchronized.
	 * </p>
	 * 
	 * @param text String to be set string on label.
	 * @see #getText()
	 */
    public void setText(String text){
    	// With no command buffer the text is only stored; sync sends it later.
    	applyText(text, false);
    }
    
    private void applyText(String text, boolean syncAll){
    	// Clearing to null is sent as an empty string. When null is already stored nothing is
    	// sent, and sync sends nothing for it either.
    	if (text == null && this.text == null)
    		return;

    	if (text == null) {
    		this.text = text;
    		CommandBuffer cmd = getCommandBuffer();
    		if (cmd != null) {
    			cmd.writeHeader(getDialogId(), getId(), 3, 22);
    			cmd.writeString("", false);
    			cmd.flush();
    		}
    		return;
    	}
        // Any non-null text is sent when the stored text is null; otherwise only a different
        // string, or sync, sends it again.
        if(this.text == null || 
	      (this.text != null && (syncAll == true || text.compareTo(this.text) != 0))) {
            this.text = text;
    		CommandBuffer cmd = getCommandBuffer();
    		if (cmd != null) {
    			cmd.writeHeader(getDialogId(), getId(), 3, 22);
    			cmd.writeString(text, false);
    			cmd.flush();
    		}
        }
    }

	/**
	 * This method sets text on label.
	 * 
	 * @param resourceId String resource id
	 * @see #setText(String)
	 * @see #getText()
	 */
    public void setText(int resourceId){
    	setText(getString(resourceId));
    }

	/**
	 * Returns the text to display to the user as {@code java.lang.String} by this function
	 * 
	 * @return returns text {@code String} as text value to display on label
	 * @see #setText(String)
	 */
    public String getText(){ return this.text; }

	/**
	 * Specifies an image as the icon for the label.
	 * @param bmp {@link android.graphics.Bitmap} as an icon image on label.
	 *
	 * @see #setIcon(int)
	 */
    public void setIcon(Bitmap bmp) {
    	applyBackgroundImage(bmp, false);
	}

    private void applyBackgroundImage(Bitmap bmp, boolean syncAll) {
		long bitmapKey = registerBitmap(bmp);
		// A change is detected by the registered key, not by comparing Bitmap instances; sync
		// resends the stored icon even when it is unchanged.
		if (syncAll == true || bitmapKey != iconKey) {
			this.iconKey = bitmapKey;
			this.icon = bmp;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 18);
				cmd.writeBitmapInfo(bitmapKey, bmp, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Specifies an image as the icon for the label.
	 * @param resourceId Representation of file to use, it must be one of resource in Android
	 *
	 * @see #setIcon(android.graphics.Bitmap)
	 * @see #getIconPosition()
	 *
	 */
    public void setIcon(int resourceId) { 
    	setIcon(getBitmap(resourceId)); 
    }

	/**
	 * Sets alignment of the label.
	 * The value must be a multiple of 16 from 16 to 240.
	 *
	 * @param position New alignment to be set
	 * @exception IllegalArgumentException if {@code position} is not valid.
	 * @see #getAlignment()
	 */
    public void setAlignment(int position) {
    	applyWidth(position, false);
    }
    
    private void applyWidth(int position, boolean syncAll){
    	// Only the fifteen multiples of 16 from 16 to 240 pass: 48 is accepted, while 40 and 256
    	// are rejected. The default of 240 is itself valid.
    	if( position < 16 || position > 240 || position%16 != 0) {
    		throw new IllegalArgumentException("The align is invalid");
    	}

        if (this.alignment != position || syncAll) {
            this.alignment = position;

            CommandBuffer cmd = getCommandBuffer();
            if (cmd != null) {
                cmd.writeHeader(getDialogId(), getId(), 3, 16);
                cmd.writeInt(alignment, false);
                cmd.flush();
            }
        }    
    }

	/**
	 * Gets current label alignment the application set a label.
	 *
	 * @return Current alignment value.
	 * @see #setAlignment(int)
	 */
    public int getAlignment(){
    	return this.alignment; 
    }

	/**
	 * Sets label's icon position on label.
	 * @param position Position of icon image
	 * @exception IllegalArgumentException if {@code position} is not valid.
	 */
	public void setIconPosition(int position)   {
    	applyHeight(position, false);
    }
    
    	private void applyHeight(int position, boolean syncAll) {
		// ICON_POSITION_LEFT through ICON_POSITION_BELOW are the contiguous values 1 to 4, so this
		// range test admits exactly those constants.
		if( position < ICON_POSITION_LEFT || position > ICON_POSITION_BELOW) {
			throw new IllegalArgumentException("The position is invalid");
		}
		
    	if (this.iconPosition != position || syncAll) {
			this.iconPosition = position;

			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 17);
				cmd.writeInt(position, false);
				cmd.flush();
			}
    	}
	}

	/**
	 * Gets current icon position on label.
	 *
	 * @return Returns current icon position on label
	 * 
	 * @see #setIconPosition(int)
	 */
	public int getIconPosition(){
		return this.iconPosition;
	}

	/**
	 * Sets text show size of the label.
	 * @param size text size to set on label View.
	 * @exception IllegalArgumentException if {@code size} is not greater than 0 or greater than 64.
	 */
	public void setTextSize(float size) {
		applyTextSize(size, false);
	}
	
	private void applyTextSize(float textSize, boolean syncAll) {
		// The size must be above 0 and at most 64; 64 is accepted, while 0 and negative sizes are
		// rejected.
		if (textSize <= 0 || textSize > 64) {
			throw new IllegalArgumentException("size should be 1 ~ 64 value.");
		}
		
		if(syncAll || this.textSize != textSize) {
			this.textSize = textSize;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 24);
				cmd.writeFloat(textSize, false);
				cmd.flush();
			}
    	}
	}

	/**
	 * Gets text size of the label.
	 * @return text size value of text view. If any size is not set to label, 7 is returned.
	 */
	public float getTextSize(){		
		return this.textSize;
	}

	/**
	 * Sets the color of text on label.
	 * 
	 * @param argb {@code int} color as text color 
	 * @see #getTextColor()
	 */
    public void setTextColor(int argb){
    	applyBackgroundColor(argb, false);
    }
    
    	private void applyBackgroundColor(int rgba, boolean syncAll) {
		// Any int is accepted as a color; only a differing value, or sync, is sent.
		if(syncAll || this.textColor != rgba) {
			this.textColor = rgba;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 23);
				cmd.writeInt(rgba, false);
				cmd.flush();
			}
    	}
	}

	/**
	 * Gets color of text on label.
     *
	 * @return color of the text on label 
	 * @see #setTextColor(int)
	 */
	public int getTextColor(){
		return this.textColor;
	}

	/**
	 * Sets single line mode of label.
	 * 
	 * @param enable The value that specify whether the label is on single line or not. Default is false.
	 * @see #isSingleLineModeEnabled()
	 */
	public void setSingleLineModeEnabled(boolean enable){
        applySingleLineMode(enable, false);
	}
	
	private void applySingleLineMode(boolean s_mode, boolean syncAll) {
		if (syncAll || this.singleLineMode != s_mode) {
			this.singleLineMode = s_mode;

			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				// true is sent as byte 1 and false as byte 0.
				byte p = (byte)(s_mode ? 1:0);
				cmd.writeHeader(getDialogId(), getId(), 3, 21);
				cmd.writeByte(p, false);
				cmd.flush();
			}
    	}
	}

	/**
	 * Checks single line mode of label and returns it.
	 * @return State value that indicates whether single line mode is enabled or disabled.
	 * @see #setSingleLineModeEnabled(boolean)
	 */
	public boolean isSingleLineModeEnabled(){
		return this.singleLineMode;
	}

	/**
	 * Registers a tap listener methods to receive event when there is tap on label.
	 * This can be null. And it will set invalid id by calling {@code setTapListener(null)}
	 *
	 * @param listener The listener to set.
	 */
    public void setTapListener(TapListener listener){
    	this.tapListener = listener;
    	CommandBuffer cmd = getCommandBuffer();
    	if( cmd != null){
    		cmd.writeHeader(getDialogId(), getId(), 3, 25);
    		// The listener is identified to the other side by its hashCode, with 0 meaning none;
    		// handleMessage matches incoming taps against this same value.
    		cmd.writeInt((listener!=null) ? listener.hashCode() : 0, false);
    		cmd.flush();
    	}
    }

	/**
	 * Sets padding size between text box and a border of it.
	 * It can be set non integer value like 0.5 or 1.5.
	 * @param left padding value of left side.
	 * @param top padding value of top side.
	 * @param right padding value of right side.
	 * @param bottom padding value of bottom side.
	 * @exception IllegalArgumentException if any padding value is negative.
	 * @see #getPaddingLeft()
	 * @see #getPaddingTop()
	 * @see #getPaddingRight()
	 * @see #getPaddingBottom()
	 */
	public void setPadding(float left, float top, float right, float bottom) {
		applyMargin(left, top, right, bottom, false);
	}

	private void applyMargin(float left, float top, float right, float bottom, boolean syncAll) {
		// Zero padding is allowed. Any negative side rejects the whole call and keeps all previous
		// values.
		if(left < 0 || top < 0 || right < 0 || bottom < 0) {
			throw new IllegalArgumentException("padding value can not be negative");
		}
		
		// All four sides are sent together whenever any one of them differs.
		if(syncAll || this.paddingLeft != left || this.paddingTop != top || this.paddingRight != right || this.paddingBottom != bottom) {
			this.paddingLeft = left;
			this.paddingTop = top;
			this.paddingRight = right;
			this.paddingBottom = bottom;

			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 26);
				cmd.writeFloat(this.paddingLeft, true);
				cmd.writeFloat(this.paddingTop, true);
				cmd.writeFloat(this.paddingRight, true);
				cmd.writeFloat(this.paddingBottom, false);
				cmd.flush();
			}
    	}

	}

	/**
	 * Return padding left value in text box of it.
	 *
	 * @return value of padding left side.
	 * @see #getPaddingTop()
	 * @see #getPaddingRight()
	 * @see #getPaddingBottom()
	 * @see #setPadding(float, float, float, float)
	 */
   	public float getPaddingLeft() { return this.paddingLeft; }

	/**
	 * Return padding top value in text box of it.
	 *
	 * @return value of padding top side.
	 * @see #getPaddingLeft()
	 * @see #getPaddingRight()
	 * @see #getPaddingBottom()
	 * @see #setPadding(float, float, float, float)
	 */
	public float getPaddingTop() { return this.paddingTop; }

	/**
	 * Return padding right value in text box of it.
	 *
	 * @return value of padding right side.
	 * @see #getPaddingLeft()
	 * @see #getPaddingTop()
	 * @see #getPaddingBottom()
	 * @see #setPadding(float, float, float, float)
	 */
	public float getPaddingRight() { return this.paddingRight; }

	/**
	 * Return padding bottom value in text box of it.
	 *
	 * @return value of padding bottom side.
	 * @see #getPaddingLeft()
	 * @see #getPaddingTop()
	 * @see #getPaddingRight()
	 * @see #setPadding(float, float, float, float)
	 */
	public float getPaddingBottom() { return this.paddingBottom; }

	/**
	 * Sets 32 bit color of border of label.
	 *
	 * @param newColor
	 *            32 bit color of border whose unit is ARGB.
	 * @see #getBorderColor()
	 * @see #setBorderType(int)
	 * @see #getBorderType()
	 */
	public void setBorderColor(int newColor) {
		applyBorderColor(newColor, false);
	}
	
	private void applyBorderColor(int borderColor, boolean syncAll) {
		if (syncAll == true || this.borderColor != borderColor) {
			this.borderColor = borderColor;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 3, 27);
				cmd.writeInt(borderColor, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Gets the color of border on label.
	 *
	 * @return color of the border on label
	 * @see #setBorderColor(int)
	 * @see #setBorderType(int)
	 * @see #getBorderType()
	 */
	public int getBorderColor(){
		return this.borderColor;
	}

	/**
	 * Set border type of background to show.
	 *
	 * @param newType New border type of background
	 * @exception IllegalArgumentException if {@code newType} is not valid.
	 * @see #setBorderColor(int)
	 * @see #getBorderColor()
	 * @see #getBorderType()
	 * @see #BORDER_TYPE_NONE
	 * @see #BORDER_TYPE_SQUARE
	 * @see #BORDER_TYPE_INTAGLIO
	 * @see #BORDER_TYPE_SHADOW
	 * @see #BORDER_TYPE_UNDERLINE
	 * @see #BORDER_TYPE_MAX
	 */
	public void setBorderType(int newType) {
		applyBorderType(newType, false);
	}
	
	private void applyBorderType(int width, boolean syncAll){
		// Accepts 0 to BORDER_TYPE_MAX - 1; BORDER_TYPE_MAX itself throws.
		if(width < 0 || width >= BORDER_TYPE_MAX) {
			throw new IllegalArgumentException("Not support style type - " + width);
        }

		if(syncAll != true && this.borderType != width) {
			this.borderType = width;
		}

		// The command is sent on every valid call, whether or not the type changed.
		CommandBuffer cmd = getCommandBuffer();
		if (cmd != null) {
			cmd.writeHeader(getDialogId(), getId(), 3, 28);
			cmd.writeByte((byte)width, false);
			cmd.flush();
		}
	}

	/**
	 * Gets the border type of label.
	 *
	 * @return Current border stye of label.
	 * @see #setBorderColor(int)
	 * @see #getBorderColor()
	 * @see #setBorderType(int)
	 */
	public int getBorderType(){
		return this.borderType;
	}

	@Override
	/* package */int handleMessage(int instanceId, int classId, int commandId, ByteBuffer buf, int bufPos) {
		// Messages for another class or instance are logged and ignored without consuming any
		// bytes.
		if (classId != 3) {
			Log.e("CUP", "Dispatch failed. classId = 3, dispatch classId = " + classId);
			return bufPos;
		}
		if (instanceId != getId()) {
			Log.e("CUP", "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return bufPos;
		}
		
		switch (commandId) {
			case 2: {
				if (tapListener == null) {
					Log.e("CUP", "Invalid command. Dialog state listener is not set.");
					break;
				}
				// + listener id
				if (CommandBuffer.readType(buf, bufPos) != 3) {
					Log.e("CUP", "Command interpreter error. " + classId + ", " + commandId);
					// On a tag mismatch only the tag byte is skipped and parsing of this command
					// stops, so the returned position can point into the rest of the payload.
					bufPos++;
					break;
				}
				bufPos++;
				int stateListenerId = CommandBuffer.readInt(buf, bufPos);
				bufPos += Integer.SIZE / Byte.SIZE;

				// + state
				if (CommandBuffer.readType(buf, bufPos) != 1) { // Type
					Log.e("CUP", "Command interpreter error. " + classId + ", " + commandId);
					bufPos++;
					break;
				}
				bufPos++;
				byte state = CommandBuffer.readByte(buf, bufPos);
				bufPos++;
				
				// A tap is delivered only when the id sent back equals the current listener's
				// hashCode and the state byte is 1. Events carrying the id of an earlier listener
				// are logged and dropped.
				if (!(tapListener.hashCode() == stateListenerId && state == 1)) {
					Log.i("CUP",
							"ScupDialog : State Cancel Listener : Id isn't equal. "
									+ tapListener.hashCode() + "/"
									+ stateListenerId);
					break;
				}
				
				// + x
				if (CommandBuffer.readType(buf, bufPos) != 5) {
					Log.e("CUP", "Command interpreter error. " + classId + ", " + commandId);
					bufPos++;
					break;
				}
				bufPos++;
				float x = CommandBuffer.readFloat(buf, bufPos);
				bufPos += Float.SIZE / Byte.SIZE;

				// + y
				if (CommandBuffer.readType(buf, bufPos) != 5) {
					Log.e("CUP", "Command interpreter error. " + classId + ", " + commandId);
					bufPos++;
					break;
				}
				bufPos++;
				float y = CommandBuffer.readFloat(buf, bufPos);
				bufPos += Float.SIZE / Byte.SIZE;
				
				tapListener.onSingleTap(this, x, y);
			}
				break;
			default:
				break;
		}
		
		// The returned position tells the caller where reading continues; after the dispatch
		// failures above it comes back unchanged.
		return bufPos;
	}
	
	@Override
	/* package */ void sync(){
		super.sync();
		
		// sync replays every stored attribute with syncAll set so the other side receives the full
		// state again. Each apply method validates again, so stored values must stay within the
		// ranges the setters allow.
		applyText(this.text, true);
		applyBackgroundImage(this.icon, true);
		applyWidth(this.alignment, true);
		applyHeight(this.iconPosition, true);
		applyTextSize(this.textSize, true);
		applyBackgroundColor(this.textColor, true);
		applySingleLineMode(this.singleLineMode, true);
		// The public setter is used here; it has no change check, so the listener id is always
		// sent again.
		setTapListener(this.tapListener);
		applyMargin(paddingLeft, paddingTop, paddingRight, paddingBottom, true);
		applyBorderColor(this.borderColor, true);
		applyBorderType(this.borderType, true);
	}
}
