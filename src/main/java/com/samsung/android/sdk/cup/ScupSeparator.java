package com.samsung.android.sdk.cup;

/**
 * ScupSeparator is a widget that shows a separator line.
 */
public class ScupSeparator extends ScupWidgetBase {

	/**
	 * The defaults are a thickness of 0 and white. sync sends them even if no setter ran.
	 */
	private float           lineThickness = 0.0f;
	private int             lineColor     = 0xffffffff;

	/**
	 * Constructor
	 * @param scupDialog ScupDialog
	 */
	public ScupSeparator(ScupDialog scupDialog) {

		super(scupDialog, 0x0D);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	int getClassId2() {
		return 0x0D;
	}

	/** Sets the thickness of the line.
	 * @param thickness thickness from 0 to 5
	 */
	public void setLineThickness(float thickness) {

		applyLineThickness(thickness, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyLineThickness(float thickness, boolean isForce) {

		// Both 0 and 5 are accepted. Anything outside that range throws before the cached value
		// changes.
		if (thickness < 0 || thickness > 5) {
			throw new IllegalArgumentException("thickness should be 0 ~ 5 Point.");
		}
		if (this.lineThickness != thickness || isForce) {
			this.lineThickness = thickness;
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0D, 
						0x10);
				commandBuffer.writeFloat(thickness, false);
				commandBuffer.flush();
			}
		}

	}

	/**
	 * @see #setLineThickness(float)
	 */
	public float getLineThickness() {

		return lineThickness;
	}

	/**
	 * Sets the color of the line.
	 * @param color new line color
	 */
	public void setLineColor(int color) {

		applyWidth(color, false);
	}

	/**
	 * (INTERNAL USE)
	 */
	private void applyWidth(int width, boolean isForce) {

		// Any int is accepted as the line color. An unforced call with the same color sends
		// nothing.
		if (!(this.lineColor == width) || (isForce)) {
			this.lineColor = width;
			final CommandBuffer commandBuffer = getCommandBuffer();
			if (commandBuffer != null) {
				commandBuffer.writeHeader(getDialogId(), getId(), 
						0x0D, 
						0x11);
				commandBuffer.writeInt(width, false);
				commandBuffer.flush();
			}
		}
	}

	/**
	 * @see #setLineColor(int)
	 */
	public int getLineColor() {

		return lineColor;
	}

	@Override
	void sync() {

		super.sync();
		// After the base state, the color and then the thickness are resent with isForce true.
		applyWidth(lineColor, true);
		applyLineThickness(lineThickness, true);
	}
}
