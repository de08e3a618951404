package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * ScupSlider is a widget that allows the user to select one of a set of values by moving an indicator. <br>
 * 이 위젯은 지시자를 이동하면 일련의 값들 중 하나를 선택할 수 있는 위젯이다.
 */
public class ScupSlider extends ScupWidgetBase {

	private static final String logTag = ScupSlider.class.getSimpleName();

	private int                 maxValue              = 100;
	private int                 minValue              = 0;
	private int                 step                  = 1;
	private int                 currentValue          = 0;
	private int                 orientation = 0x00;

	private long                thumbImageKey = 0;
	private Bitmap              thumbImage = null;
	private float               startOffset           = 0.0f;
	private float               endOffset             = 0.0f;
	private float               trackOffset           = 0.0f;
	private float               edgeOffset            = 0.0f;

	private ChangeListener         changeListener;

	// left, middle and right image of each part
	private final long[]               backgroundImageKeys = new long[3];
	private final Bitmap[]             backgroundImages    = new Bitmap[3];
	private final long[]               progressImageKeys   = new long[3];
	private final Bitmap[]             progressImages      = new Bitmap[3];

	/**
	 * Constructor
	 * @param scupDialog ScupDialog
	 */
	public ScupSlider(ScupDialog scupDialog) {

		super(scupDialog, 0x0A);
		// orientation already equals 0x00, so this unforced call sends nothing. The value is first
		// written by sync.
		initOrientation(0x00);
	}

	@Override
	public void destroy() {

		// Only the background and progress bitmaps are dropped, and their keys keep their values.
		for (int i = 0; i < 3; i++) {
			backgroundImages[i] = null;
			progressImages[i] = null;
		}
		super.destroy();
	}

	@Override
	int getClassId2() {

		return 0x0A;
	}

	public interface ChangeListener {
		public void onChanged(ScupSlider view, int value);
	}

	/**
	 * Sets Slider changed event handler.<br>
	 * <p>
	 *  ScupSlider.ChangeListener {<br>
	 *      <br>
	 *      public void onChanged(ScupSlider view, int value);<br>
	 *  }<br>
	 *  {@link ScupSlider.ChangeListener#onChanged(ScupSlider, int)} calls when slider change event occurs.<br>
	 * </p>
	 * @param listener ChangeListener
	 */
	public void setChangeListener(ChangeListener listener) {

		changeListener = listener;
		final CommandBuffer commandBuffer = getCommandBuffer();
		if (commandBuffer != null) {
			commandBuffer.writeHeader(getDialogId(), getId(), 
					0x0A,
					0x18);
			// The listener's hashCode is its id, or 0 when null. handleMessage only accepts events
			// carrying the same id.
			commandBuffer.writeInt((listener != null) ? listener.hashCode() : 0, false);
			commandBuffer.flush();
		}
	}


	/**
	 * Sets the maximum value of current slider.
	 * <p>
	 * The value must be larger than the minimum value.
	 * A difference between value of {@code maxWidth} and {@code min} must not be smaller than the step value.
	 * If the scroll value is larger than {@code maxWidth}, the value will be set by {@code maxWidth}.
	 * 	 
	 * @param maxWidth
	 *            the 'maxWidth' argument should be larger than the current minimum value.
	 * @see #getMaxValue()
	 * @see #setMinValue(int)
	 * @see #setStep(int)
	 * @see #setCurrentValue(int)
	 */
	public void setMaxValue(int maxWidth) {

		applyWidth(maxWidth, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyWidth(int maxWidth, boolean isForce) {


		// max must exceed min by at least one step. For example, with min 0 and step 10, max 5 is
		// rejected but max 10 is accepted.
		if (maxWidth <= minValue) {
			throw new IllegalArgumentException("Maxium value has to greater than minValue");
		}
		if (maxWidth - minValue <  step) {
			throw new IllegalArgumentException("the minumum value to maximum value is smaller than step");
		}

		if ((isForce) || (this.maxValue != maxWidth)) {
			this.maxValue = maxWidth;
			// The current value is clamped down to the new max without being re-snapped to the
			// step.
			if (maxWidth < currentValue) {
				currentValue = maxWidth;
			}
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x10);
				commandBuffer.writeInt(maxWidth, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * Returns the currently set maximum value of the Slider object.
	 * 
	 * @see #setMaxValue(int)
	 */
	public int getMaxValue() {

		return maxValue;
	}

	/**
	 * Sets the minimum value of the current Slider object.
	 * <p>
	 * The value must be smaller than the maximum value.
	 * A difference between value of {@code minHeight} and {@code max} must not be smaller than the step value.
	 * If the scroll value is less than {@code minHeight}, the value will be set by {@code minHeight}.
	 * 	 
	 * @param minHeight
	 *            the minimum value of the Slider object
	 * @see #getMinValue()
	 * @see #setMaxValue(int)
	 * @see #setStep(int)
	 * @see #setCurrentValue(int)
	 */
	public void setMinValue(int minHeight) {

		applyHeight(minHeight, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyHeight(int value, boolean isForce) {
		// This mirrors the max rule: min must be below max by at least one step.
		if (value >= maxValue) {
			throw new IllegalArgumentException("Minimum value has to less than maxium value");
		}
		if (maxValue - value <  step) {
			throw new IllegalArgumentException("the minumum value to maximum value is smaller than step");
		}
		if ((isForce) || (this.minValue != value)) {
			this.minValue = value;
			// The current value is raised to the new min without being re-snapped to the step.
			if (value > currentValue) {
				currentValue = value;
			}
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x11);
				commandBuffer.writeInt(value, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * Returns the currently set minimum value of the Slider object.
	 * 
	 * @see #setMinValue(int)
	 */
	public int getMinValue() {

		return minValue;
	}

	/**
	 * Sets the step value of the current Slider object.
	 * <p>
	 * The step must be larger than 0 and not larger than the difference between the maximum and minimum value.
	 * The current value is rounded to the nearest step.
	 * 	 
	 * @param step
	 *            the step value of the Slider object
	 * @see #getStep()
	 * @see #setMaxValue(int)
	 * @see #setMinValue(int)
	 * @see #setCurrentValue(int)
	 */
	public void setStep(int step) {

		applyBackgroundColor(step, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyBackgroundColor(int step, boolean isForce) {

		// step must be from 1 to max minus min, which is 1..100 with the defaults.
		if ((step <= 0) || (step > (maxValue - minValue))) {
			throw new IllegalArgumentException(" The slider step is not invalid.(" + step + ").");
		}

		if ((isForce) || (this.step != step)) {
			this.step = step;
			// This snaps current to the nearest step counted from min, with halves rounding up.
			// For example, with min 0 and step 10, current 37 gives 3 remainder 7, so 40; current
			// 35 also gives 40.
			int value = ((currentValue - minValue) / this.step);
			if (((currentValue - minValue) % this.step) >= (this.step / 2.0f)) {
				value += 1;
			}

			currentValue = (value * this.step + minValue);

			// Rounding up can pass max. For example, with max 95 and step 10, current 95 rounds to
			// 100 and is clamped back to 95.
			if (currentValue > maxValue) {
				currentValue = maxValue;
			}
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x12);
				commandBuffer.writeInt(step, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * Returns the currently set step value of the Slider object.
	 * 
	 * @see #setStep(int)
	 */
	public int getStep() {

		return step;
	}

	/**
	 * Sets the current value of the Slider object.
	 * 
	 * @param value
	 * 			the current value of the Slider object. if the value isn't multiple of step, the value will be set by multiple of step
	 * @see #setStep(int)
	 * @see #setMaxValue(int)
	 * @see #setMinValue(int)
	 * @see #getCurrentValue()
	 */
	public void setCurrentValue(int value) {

		applyCurrentValue(value, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyCurrentValue(int value, boolean isForce) {

		// Out-of-range values throw before anything is stored.
		if (value < minValue || value > maxValue) {
			throw new IllegalArgumentException("value is invalid.");
		}
		// Only unforced changes are snapped, using the same half-up rounding as
		// applyBackgroundColor. Forced calls from sync keep the stored value. The command goes out
		// in every case, even when the value is unchanged.
		if (!(isForce) && (currentValue != value)) {
			int newValue = ((value - minValue) / step);
			if (((value - minValue) % step) >= (step / 2.0f)) {
				newValue += 1;
			}
			currentValue = (newValue * step + minValue);

			if (currentValue > maxValue) {
				currentValue = maxValue;
			}
		}
		final CommandBuffer commandBuffer = getCommandBuffer();
		if (commandBuffer != null) {
			commandBuffer.writeHeader(getDialogId(), getId(), 
					0x0A,
					0x13);
			commandBuffer.writeInt(value, false);
			commandBuffer.flush();
		}
	}

	/**
	 * Returns the current value of the Slider object.
	 * @see #setMaxValue(int)
	 * @see #setMinValue(int)
	 * @see #setCurrentValue(int)
	 */
	public int getCurrentValue() {

		return currentValue;
	}

	/**
	 * @param imgs - Array(3) of left, middle and right image; the middle image can not be null.
	 */
	public void setBackgroundImage(Bitmap[] imgs) {

		applyBackgroundImages(imgs, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyBackgroundImages(Bitmap[] images, boolean isForce) {

		// Exactly three entries are required (left, middle, right), and the middle one must be
		// present. The two ends may be null.
		if ((images == null) || ((images != null) && (images.length != 3))) {
			throw new IllegalArgumentException("Invalid Parameter");
		} else if (images[1] == null) {
			throw new IllegalArgumentException("The middle image can not be null");
		} else if ((isForce) && (images[0] == null) && (images[1] == null) && (images[2] == null)) {
			return;
		}

		boolean testComplete = true;
		int[] keys = new int[3];

		for (int i = 0; i < 3; i++) {
			// Each entry is registered on every call. The key is narrowed to int and compared with
			// the stored long key.
			keys[i] = (int)registerBitmap(images[i]);

			if (backgroundImageKeys[i] != keys[i]) {
				testComplete = false;
			}
		}

		// The set is stored and sent only when a key changed or the call is forced.
		if (!(testComplete) || (isForce)) {
			for (int i = 0; i < 3; i++) {
				backgroundImageKeys[i] = keys[i];
				backgroundImages[i] = images[i];
			}

			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x15);
				commandBuffer.writeBitmapArrayInfo(keys, images, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * @param imgResIds - Array(3) of image resource IDs to set the image.
	 * @see #setBackgroundImage(Bitmap[])
	 */
	public void setBackgroundImage(int[] imgResIds) {

		// Exactly three resource ids are required, and they are resolved with getBitmap. If the
		// middle one yields null, the Bitmap[] path throws.
		if ((imgResIds == null) || ((imgResIds != null) && (imgResIds.length != 3))) {
			throw new IllegalArgumentException("Invalid Parameter");
		}

		Bitmap[] images = new Bitmap[3];
		for (int i = 0; i < imgResIds.length; i++) {
			images[i] = getBitmap(imgResIds[i]);
		}
		setBackgroundImage(images);

	}

	/**
	 * @param imgs - Array(3) of left, middle and right image; the middle image can not be null.
	 */
	public void setProgressImage(Bitmap[] imgs) {

		applyProgressImages(imgs, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyProgressImages(Bitmap[] images, boolean isForce) {

		// The same rules as applyBackgroundImages apply here, but to the progress set.
		if ((images == null) || ((images != null) && (images.length != 3))) {
			throw new IllegalArgumentException("Invalid Parameter");
		} else if (images[1] == null) {
			throw new IllegalArgumentException("The middle image can not be null");
		} else if ((isForce) && (images[0] == null) && (images[1] == null) && (images[2] == null)) {
			return;
		}

		boolean testComplete = true;
		int[] keys = new int[3];

		for (int i = 0; i < 3; i++) {
			keys[i] = (int)registerBitmap(images[i]);

			if (progressImageKeys[i] != keys[i]) {
				testComplete = false;
			}
		}

		if (!(testComplete) || (isForce)) {
			for (int i = 0; i < 3; i++) {
				progressImageKeys[i] = keys[i];
				progressImages[i] = images[i];
			}

			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x16);
				commandBuffer.writeBitmapArrayInfo(keys, images, false);
				commandBuffer.flush();
			}
		}

	}

	/**
	 * @param imgResIds - Array(3) of image resource IDs to set the image.
	 * @see #setProgressImage(Bitmap[])
	 */
	public void setProgressImage(int[] imgResIds) {

		if ((imgResIds == null) || ((imgResIds != null) && (imgResIds.length != 3))) {
			throw new IllegalArgumentException("Invalid Parameter");
		}

		Bitmap[] images = new Bitmap[3];
		for (int i = 0; i < imgResIds.length; i++) {
			images[i] = getBitmap(imgResIds[i]);
		}
		setProgressImage(images);

	}

	/**
	 * @param image State Bitmap(cannot be null)
	 */
	public void setThumbImage(Bitmap image) {

		applyBackgroundImage(image, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyBackgroundImage(Bitmap image, boolean isForce) {

		// A null thumb throws for callers, but it is skipped during sync when no thumb has been
		// set.
		if (image == null) {
			if (isForce) {
				return;
			} else {
				throw new IllegalArgumentException("Invalid Parameter");
			}
		}
		
		int key = (int) registerBitmap(image);

		// Thumbs are compared by registration key, so only a different key is resent unless the
		// call is forced.
		if ((isForce) || (key != thumbImageKey)) {
			thumbImageKey = key;
			thumbImage = image;

			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0A,
						0x17);
				commandBuffer.writeBitmapInfo(key, image, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * @param imgResId the image resource ID
	 * @see #setThumbImage(Bitmap)
	 */
	public void setThumbImage(int imgResId) {

		setThumbImage(getBitmap(imgResId));
	}

	@Override
	int handleMessage(int instanceId, int classId, int methodId, ByteBuffer buffer, int start) {

		// Returning start unchanged on a class or instance mismatch means nothing was consumed.
		if (classId != 0x0A) {
			Log.e(logTag, "Dispatch failed. classId = " + 0x0A + ", dispatch classId = " + classId);
			return start;
		}

		if (instanceId != getId()) {
			Log.e(logTag, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
			return start;
		}

		int offset = start;
		switch (methodId) {
		// The payload is type 0x03 with a 4-byte listener id, then type 0x01 with a callback id
		// byte, then a type tag and a 4-byte value.
		case 2:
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
			// skips the byte value and the type tag of the following int
			offset += 2;

			// The value is read only for the listener's own hash with callback id 0. It is stored
			// as sent, without step snapping, before the callback runs.
			if ((changeListener != null) && (changeListener.hashCode() == listenerId)) {
				if (id == 0) {
					final int index = CommandBuffer.readInt(buffer, offset);
					offset += 4;
					currentValue = index;

					changeListener.onChanged(this, index);
				} else {
					Log.i(logTag, "Slider value chaned listener : invalid callback id." + id + "/");
				}
			}
			break;
		case 3:
			// The payload is type 0x03 with a 4-byte value. It is stored without calling the
			// listener.
			if (CommandBuffer.readType(buffer, offset) != 0x03) {
				Log.e(logTag, "Command interpreter error. " + classId + ", " + methodId);
				return offset + 1;
			}

			offset++;
			currentValue = CommandBuffer.readInt(buffer, offset);
			offset += 4;

			break;
		default:
			break;
		}

		return offset;

	}

	private void initOrientation(int orientation){

		applyOrientation(orientation, false);
	}

	private void applyOrientation(int orientation, boolean isForce){
		if ((isForce) || (this.orientation != orientation)) {
			this.orientation = orientation;
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 0x0A, 0x14);
				// Orientation is sent as a single byte.
				commandBuffer.writeByte((byte)orientation, false);
				commandBuffer.flush();
			}

		}

	}

	@Override
	void sync() {

		// Step goes last, so its forced pass re-snaps currentValue after max, min and current have
		// been resent.
		super.sync();
		setChangeListener(changeListener);
		applyWidth(maxValue, true);
		applyHeight(minValue, true);
		applyCurrentValue(currentValue, true);
		// Image sets are resent only when a middle image exists, because the apply methods reject
		// a null middle even when forced.
		if ((backgroundImages != null) && (backgroundImages[1] != null)) {
			applyBackgroundImages(backgroundImages, true);
		}
		if ((progressImages != null) && (progressImages[1] != null)){
			applyProgressImages(progressImages, true);
		}
		applyBackgroundImage(thumbImage, true);
		applyOrientation(orientation, true);
		applyBackgroundColor(step, true);
	}
}
