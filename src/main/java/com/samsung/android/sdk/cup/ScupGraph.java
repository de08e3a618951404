package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

/**
 * The {@code ScupGraph} class represents a graph widget.
 * It supports line type and bar type graph.
 * The y axis is rendered by the range value defined by user or by the current data range.
 */
public class ScupGraph extends ScupWidgetBase {
    /**
     * Represents that graph shows data as line.
     */
	public static final int STYLE_LINE = 0;
    /**
     * Represents that graph shows data as rectangular bar.
     */
    public static final int STYLE_BAR = 1;
    /**
     * Represents the maximum value for graph style type.
     */
	public static final int GRAPH_STYLE_MAX = 2;
	
	/**
	 * Represents the information for each axis grouped in data item concept.<br>
	 * The data item ID is given as a separate argument when the item is added.
	 */
	private static class Entry {
		int   value = 0;					/*<< y axis value						*/
		int   color = Color.WHITE; 		/*<< color for point, line or bar about this entry */
		String xAxisText = null;			/*<< x axis text.Custom String to display to identify this item	*/
		String valueText = null;			/*<< custom string for each value label	*/
	}

	/**
	 * Represents style which defines the style of data graphs.
	 *
	 * @see #STYLE_LINE
	 * @see #STYLE_BAR
	 */
	private int style = STYLE_LINE;
	/**
     * Represents whether the y axis range was set by the user.
	 *
	 * @see #setYAxisRange(int, int, int)
     */
    private boolean yRangeSet = false;
	/**
     * Represents minimum range that is one of horizontal range value.
	 *
	 * @see #setYAxisRange(int, int, int)
     */
    private int yMinRange = 0; 		/*<< Y axis minimum range value	*/
    /**
     * Represents maximum range that is one of horizontal range value .
	 *
	 * @see #setYAxisRange(int, int, int)
     */
    private int yMaxRange = 0; 		/*<< Y axis maximum range value	*/
	/**
	 * Represents pre-existing minimum value about added data.
	 *
	 * @see #addData(int, int, int, String, String)
	 */
    private int dataMinValue = 0; 		/*<< Current Y axis minimum value of data entry. It is to be 0 if there is no entry	*/
	/**
	 * Represents pre-existing maximum value about added data.
	 *
	 * @see #addData(int, int, int, String, String)
	 */
	private int dataMaxValue = 0; 		/*<< Current Y axis maximum value of data entry. If there are no entry, it is to be 0	*/
	/**
     * Represents step size that is one of horizontal range value.
	 *
	 * @see #setYAxisRange(int, int, int)
     */
    private int yStep = 0; 		/*<< Y axis step value	*/
	private boolean yAxisVisible = true;
	/**
	 * Represents 32 bit color of base line.
	 * If this value is not set, -1 (White) is set as default.
	 *
	 * @see #setAxisColor(int, int)
	 */
	private int axisBaselineColor = Color.WHITE;
	/**
	 * Represents 32 bit color of lettering.
	 * If this value is not set, -1 (White) is set as default.
	 *
	 * @see #setAxisColor(int, int)
	 */
	private int axisTextColor = Color.WHITE;
	/**
     * Represents image file handler which will be displayed on data point if this is available.
	 *
	 * @see #setPointImage(android.graphics.Bitmap)
	 * @see #setPointImage(int)
     */
	private Bitmap pointImage;
	/**
	 * Represents image key to check whether pointImage is changed.
	 *
	 * @see #setPointImage(android.graphics.Bitmap)
	 * @see #setPointImage(int)
	 */
	private long pointImageKey = 0;
	/**
	 * Represents padding gap of left.
	 */
	private float leftPadding = 3;
	/**
	 * Represents padding gap of top.
	 */
	private float topPadding = 3;

	/**
	 * Represents padding gap of right.
	 */
	private float rightPadding = 3;
	/**
	 * Represents padding gap of bottom.
	 */
	private float bottomPadding = 3;

	/**
	 * Represents an information collection about data to show.
	 */
	private final SparseArray<Entry> dataItems = new SparseArray<Entry>();

	/**
	 * Constructs a new {@code ScupGraph} with the specified Dialog.
	 * The style of new object is {@link #STYLE_LINE} by default.
	 * @param dialog The dialog specifying the Graph.
	 */
	public ScupGraph(ScupDialog dialog){
		// The class id passed here must match getClassId2 and the class id in every header this
		// class writes.
		super(dialog, 11);
	}
	
	@Override
	public void destroy(){
		// The bitmap reference is dropped before the base class is destroyed.
		pointImage = null;
		super.destroy();
	}

	@Override
	int getClassId2(){
		return 11;
	}

	/**
	 * Sets new graph style type
	 *
	 * @param style New graph style, must be {@link #STYLE_LINE} or {@link #STYLE_BAR}
	 * @exception IllegalArgumentException if {@code style} is not valid.
	 * @see #getStyle()
	 * @see #STYLE_LINE
	 * @see #STYLE_BAR
	 */
	public void setStyle(int style) {
		// An invalid style throws before any comparison, so it is rejected even when it equals the
		// stored style.
		applyWidth(style, false);
	}
	
	private void applyWidth(int style, boolean syncAll) {
		if( style != STYLE_LINE && style != STYLE_BAR ){
			throw new IllegalArgumentException("style is invalid.");
		}
		
		if ((syncAll == true) || (this.style != style)) {
			this.style = style;

			// With no command buffer the new value is only stored; sync sends it later with
			// syncAll set.
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				// Every field but the last is written with true and the last with false; all
				// commands in this class follow that pattern.
				cmd.writeHeader(getDialogId(), getId(), 11, 16);
				cmd.writeInt(style, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Returns current graph style type.
	 *
	 * @return Graph style. If there is no set graph style, it returns {@link #STYLE_LINE}
	 * @see #setStyle(int)
	 * @see #STYLE_LINE
	 * @see #STYLE_BAR
	 */
	public int getStyle() { return this.style; }

	/**
	 * Sets new color for base line and value text that indicates each value defined.
	 * 
	 * @param axisBaselineColor
	 *            New color for base line whose unit is ARGB.
	 * @param axisTextColor New color for value text
	 * @see #getAxisBaselineColor()
	 * @see #getAxisTextColor()
	 */
	public void setAxisColor(int axisBaselineColor, int axisTextColor) {
		applyAxisColors(axisBaselineColor, axisTextColor, false);
	}
	
	private void applyAxisColors(int axisBaselineColor, int axisTextColor, boolean syncAll) {
		if ((syncAll == true)
				|| (this.axisBaselineColor != axisBaselineColor) ||
				(this.axisTextColor != axisTextColor)) {
			this.axisBaselineColor = axisBaselineColor;
			this.axisTextColor = axisTextColor;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 17);
				cmd.writeInt(axisBaselineColor, true);
				cmd.writeInt(axisTextColor, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Returns current color of base line.
	 *
	 * @return Current color of base line whose unit is ARGB.
	 * @see #setAxisColor(int, int)
	 */
	public int getAxisBaselineColor() { return this.axisBaselineColor; }

	/**
	 * Returns current color of axis text.
	 *
	 * @return Current color of axis text whose unit is ARGB.
	 * @see #setAxisColor(int, int)
	 */
	public int getAxisTextColor() { return this.axisTextColor; }


	/**
	 * Shows Y axis
	 *
	 * @see #hideYAxis()
	 */
	public void showYAxis() {
		if (this.yAxisVisible == false) {
			this.yAxisVisible = true;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 19);
				cmd.writeByte((byte) 1, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Hides Y axis
	 *
	 * @see #showYAxis()
	 */
	public void hideYAxis() {
		if (this.yAxisVisible == true) {
			this.yAxisVisible = false;
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 19);
				cmd.writeByte((byte) 0, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Sets y axis range.
	 * If you call this method and there are pre-exist data item, {@code min} must not be greater than existing minimum data value.
	 * And {@code max} must not be less than pre existing maximum data value.
	 *
	 * @param min Minimum range of y axis
	 * @param max Maximum range of y axis
	 * @param step Range of y axis
	 * @exception IllegalArgumentException if {@code min} is greater than or equal to {@code max}, or {@code step} is not greater than 0,
	 *                                     or {@code step} is greater than {@code max} while negative {@code step} is less than {@code min},
	 *                                     or {@code min} is greater than pre-exist data item's minimum value,
	 *                                     or {@code max} is less than pre-exist data item's maximum value
	 * @see #getYAxisMinRange()
	 * @see #getYAxisMaxRange()
	 * @see #getYAxisStep()
	 */
	public void setYAxisRange(int min, int max, int step) {
		if (min >= max) {
			throw new IllegalArgumentException("Minimum value can not be greater than or equal to maximum value");
		}

		// With data present the range must cover every stored value: for data spanning 3 to 8, (0,
		// 10, 2) is accepted and (4, 10, 2) is rejected.
		if(dataItems.size() != 0
				&& (min > dataMinValue || max < dataMaxValue)) {
			throw new IllegalArgumentException("New minimum or maximum value can not be in the pre-exist data range");
		}

		// The step must be positive and either no larger than max or with its negation no smaller
		// than min. Example: min -10, max -5, step 3 passes through the second test; min 0, max 2,
		// step 5 fails both.
		if (step > 0 && (step <= max || -step >= min)) {
			// Only a differing triple is stored and sent. Once stored, yRangeSet stays true, so
			// later values are checked against this range instead of widening it.
			if (this.yMinRange != min || this.yMaxRange != max || this.yStep != step) {
				this.yRangeSet = true;
				this.yMinRange = min;
				this.yMaxRange = max;
				this.yStep = step;
				CommandBuffer cmd = getCommandBuffer();
				if (cmd != null) {
					cmd.writeHeader(getDialogId(), getId(), 11, 20);
					cmd.writeInt(min, true);
					cmd.writeInt(max, true);
					cmd.writeInt(step, false);
					cmd.flush();
				}
			}
			return;
		}

		throw new IllegalArgumentException("Step size has to greater than 0, and less than Y axis absolute range value.");
	}

	/**
	 * Returns y value of given item id from data collections.
	 *
	 * @param id Data's id for value requested
	 * @return Value of y axis about data item in current graph
	 * @exception IllegalArgumentException if item id is invalid.
	 * @see #setData(int, int, int, String, String)
	 * @see #addData(int, int, int, String, String)
	 */
	public int getDataValue(int id) {
		// SparseArray.get returns null for an unknown id, which is reported as
		// IllegalArgumentException; the other getters below follow the same rule.
		Entry entry = dataItems.get(id);
		if(entry == null) {
			throw new IllegalArgumentException("Invalid item id");
		}
		return entry.value;
	}

	/**
	 * Returns point color and x axis label's color of given item id from data collections.
	 *
	 * @param id Data's id for value requested
	 * @return Color of item id in current graph whose unit is ARGB
	 * @exception IllegalArgumentException if item id is invalid.
	 * @see #setData(int, int, int, String, String)
	 * @see #addData(int, int, int, String, String)
	 */
	public int getDataColor(int id) {
		Entry entry = dataItems.get(id);
		if(entry == null) {
			throw new IllegalArgumentException("Invalid item id");
		}
		return entry.color;
	}

	/**
	 * Returns x axis label string of given item id from data collections.
	 *
	 * @param id Data's id for value requested
	 * @return X axis label string of item id in current graph
	 * @exception IllegalArgumentException if item id is invalid.
	 * @see #setData(int, int, int, String, String)
	 * @see #addData(int, int, int, String, String)
	 */
	public String getDataXAxisText(int id) {
		Entry entry = dataItems.get(id);
		if(entry == null) {
			throw new IllegalArgumentException("Invalid item id");
		}
		return entry.xAxisText;
	}

	/**
	 * Returns point label string of given item id from data collections.
	 *
	 * @param id Data's id for value requested
	 * @return Point label string of item id in current graph
	 * @exception IllegalArgumentException if item id is invalid.
	 * @see #setData(int, int, int, String, String)
	 * @see #addData(int, int, int, String, String)
	 */
	public String getDataValueText(int id) {
		Entry entry = dataItems.get(id);
		if(entry == null) {
			throw new IllegalArgumentException("Invalid item id");
		}
		return entry.valueText;
	}

	/**
	 * Returns y axis min range value.
	 *
	 * @return Current y axis minimum range
	 * @see #setYAxisRange(int, int, int)
	 */
	public int getYAxisMinRange() {
		return this.yMinRange;
	}

	/**
	 * Returns y axis max range value.
	 *
	 * @return Y axis maximum range value
	 * @see #setYAxisRange(int, int, int)
	 */
	public int getYAxisMaxRange() {
		return this.yMaxRange;
	}

	/**
	 * Returns y axis range value.
	 *
	 * @return Y axis range value
	 * @see #setYAxisRange(int, int, int)
	 */
	public int getYAxisStep() { return this.yStep; }

	/**
	 * Specifies an image file that is drawn at each point of graph.
	 * @param resourceId Representation of file to use, it must be one of resource in Android
	 * @see #setPointImage(android.graphics.Bitmap)
	 */
	public void setPointImage(int resourceId) {
		setPointImage(getBitmap(resourceId));
	}

	/**
	 * Specifies an image file that is drawn at each point of graph.
	 * @param pointImage {@link android.graphics.Bitmap} Image used as point of line graph 
	 * @see #setPointImage(int)
	 */
	public void setPointImage(Bitmap pointImage) {
		applyBackgroundImage(pointImage, false);
	}
	
	private void applyBackgroundImage(Bitmap pointImage, boolean syncAll) {
		long itemImageKey = registerBitmap(pointImage);
		// A change is detected by the key registerBitmap returns, not by comparing Bitmap
		// instances; sync resends the stored image regardless.
		if ((syncAll == true) || (this.pointImageKey != itemImageKey)) {
			this.pointImageKey = itemImageKey;
			this.pointImage = pointImage;

			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 21);
				cmd.writeBitmapInfo(itemImageKey, pointImage, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Adds data entry to this graph.
	 *
	 * @param id User's defined value for identifying data entry. It can not be used as duplicated id value
	 * @param value Y axis data of entry
	 * @param color Color of point for this item, and color of x axis label if line graph style
	 * @param xAxisText Label of x axis. If null, an empty string is used
	 * @param valueText Label of point. If null, an empty string is used
	 * @exception IllegalArgumentException if {@code id} value exists or {@code value} is out of Y axis Range
	 * @see #setData(int, int, int, String, String)
	 */
	public void addData(int id, int value, int color, String xAxisText, String valueText) {
		applyNewData(id, value, color, xAxisText, valueText, false);
	}

	private void applyNewData(int id, int value, int color, String xAxisText, String valueText, boolean syncAll){
		Entry entry = dataItems.get(id);
		// syncAll skips the duplicate check so sync can resend entries already stored; the
		// existing entry is then updated in place, not replaced.
		if(syncAll == false && entry != null){
			throw new IllegalArgumentException("The Duplicated item ID");
		}
		
		// The range check still runs during sync; values already stored have passed it once.
		if(this.yRangeSet && (this.yMinRange > value || this.yMaxRange < value)) {
			throw new IllegalArgumentException("value is out of Y range");
		}

		if(syncAll == true || entry == null){
			// The first entry seeds both data extremes, and the y range too when none was set, so
			// the zero defaults never count as data.
			if(dataItems.size() == 0) {
				if (!this.yRangeSet) {
					this.yMinRange = value;
					this.yMaxRange = value;
				}

				this.dataMinValue = value;
				this.dataMaxValue = value;
			}

			// At most one bound moves per value, since the minimum never exceeds the maximum after
			// seeding.
			if (this.dataMinValue > value) {
				this.dataMinValue = value;
			} else if (this.dataMaxValue < value) {
				this.dataMaxValue = value;
			}

			// Without an explicit range the axis grows to include each new value; adding never
			// shrinks it.
			if (!this.yRangeSet && this.yMinRange > value) {
				this.yMinRange = value;
			} else if (!this.yRangeSet && this.yMaxRange < value) {
				this.yMaxRange = value;
			}

			if(entry == null){
				entry = new Entry();
				dataItems.put(id, entry);
			}
			
			entry.value = value;
			entry.color = color;
			// Null labels are stored as "", so the getters and the sent command never carry null.
			if (xAxisText == null) {
				entry.xAxisText = "";
			} else {
				entry.xAxisText = xAxisText;
			}
			if (valueText == null) {
				entry.valueText = "";
			} else {
				entry.valueText = valueText;
			}
			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 22);
				cmd.writeInt(id, true);
				cmd.writeInt(entry.value, true);
				cmd.writeInt(entry.color, true);
				cmd.writeString(entry.xAxisText, true);
				cmd.writeString(entry.valueText, false);
				cmd.flush();
			}
		}
	}

	/**
	 * Sets data entry of existing item with new data value.
	 *
	 * @param id Existing identifier of data entry
	 * @param value Y axis data of entry
	 * @param color Color of point for this item, and color of x axis label if line graph style
	 * @param xAxisText Label of x axis. If null, an empty string is used
	 * @param valueText Label of point. If null, an empty string is used
	 * @exception IllegalArgumentException if {@code id} does not exist or {@code value} is out of Y axis Range
	 * @see #addData(int, int, int, String, String)
	 */
	public void setData(int id, int value, int color, String xAxisText, String valueText) {
		applyDataUpdate(id, value, color, xAxisText, valueText, false);
	}
	
	private void applyDataUpdate(int id, int value, int color, String xAxisText, String valueText, boolean syncAll) {
		Entry entry = dataItems.get(id);
		
		if(entry == null){
			throw new IllegalArgumentException("Invalid item id");
		}
		
		// With an explicit range, a value outside yMinRange..yMaxRange is rejected before any
		// stored state is touched.
		if(this.yRangeSet && (this.yMinRange > value || this.yMaxRange < value)) {
			throw new IllegalArgumentException("value is out of Y range");
		}

		// Null labels compare as empty strings, matching how they are stored, so passing null for
		// an entry that holds "" is not treated as a change.
		if (syncAll == true 
				|| value != entry.value
				|| color != entry.color
				|| (xAxisText == null ? "" : xAxisText).equals(entry.xAxisText) != true
				|| (valueText == null ? "" : valueText).equals(entry.valueText) != true) {
			// A new value outside the current extremes only widens them here; narrowing happens
			// below, and only when the replaced value was itself an extreme.
			if(this.dataMinValue > value) {
				this.dataMinValue = value;
			} else if(this.dataMaxValue < value){
				this.dataMaxValue = value;
			}

			if (!this.yRangeSet && this.yMinRange > value) {
				this.yMinRange = value;
			} else if (!this.yRangeSet && this.yMaxRange < value) {
				this.yMaxRange = value;
			}

			// the old value was an extreme, so recompute it over all entries
			if(this.dataMinValue == entry.value) {
				// Example with entries 2, 5 and 9 where 2 becomes 7: the steps above leave the
				// minimum at 2, which equals the old value, so it is reset to the maximum 9 and
				// the scan lowers it to 5. Seeding with the maximum works because no stored value,
				// old or new, can be above it at this point.
				this.dataMinValue = this.dataMaxValue;
				// The new value is stored before the scan so that the replaced value no longer
				// counts; the maximum branch below does the same.
				entry.value = value;
				for(int i = 0; i < dataItems.size(); i++) {
					if(this.dataMinValue > dataItems.valueAt(i).value) {
						this.dataMinValue = dataItems.valueAt(i).value;
					}
				}

				// Without an explicit range the y axis follows the data extremes, so a recomputed
				// minimum or maximum also narrows the axis.
				if (!this.yRangeSet) {
					this.yMinRange = this.dataMinValue;
				}
			} else if(this.dataMaxValue == entry.value) {
				this.dataMaxValue = this.dataMinValue;
				entry.value = value;
				for(int i = 0; i < dataItems.size(); i++) {
					if(this.dataMaxValue < dataItems.valueAt(i).value) {
						this.dataMaxValue = dataItems.valueAt(i).value;
					}
				}

				if (!this.yRangeSet) {
					this.yMaxRange = this.dataMaxValue;
				}
			}

			entry.value = value;
			entry.color = color;
			if (xAxisText == null) {
				entry.xAxisText = "";
			} else {
				entry.xAxisText = xAxisText;
			}
			if (valueText == null) {
				entry.valueText = "";
			} else {
				entry.valueText = valueText;
			}

			CommandBuffer cmd = getCommandBuffer();
			if (cmd != null) {
				cmd.writeHeader(getDialogId(), getId(), 11, 23);
				cmd.writeInt(id, true);
				cmd.writeInt(entry.value, true);
				cmd.writeInt(entry.color, true);
				cmd.writeString(entry.xAxisText, true);
				cmd.writeString(entry.valueText, false);
				cmd.flush();
			}
		}
	}

	@Override
	/* package */ void sync(){
		super.sync();
		
		Entry entry = null;
		for(int i = 0; i < dataItems.size(); i++){
			entry = dataItems.valueAt(i);
			int key = dataItems.keyAt(i);
			if(entry != null){
				// Each stored entry is resent through the add command with syncAll set. Because
				// dataItems is not empty here, no seeding happens and the extremes can only widen
				// from the values already held.
				applyNewData(key, entry.value, entry.color, entry.xAxisText, entry.valueText, true);
			}
		}
		
		applyAxisColors(this.axisBaselineColor, this.axisTextColor, true);
		applyWidth(this.style, true);
		applyBackgroundImage(this.pointImage, true);
	}
}
