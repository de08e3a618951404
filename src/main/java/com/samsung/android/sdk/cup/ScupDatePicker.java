package com.samsung.android.sdk.cup;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * <p>This class defines a method that you can select a date from the combination
 * of a day, month and year.</p>
 *
 *
 */
public class ScupDatePicker extends ScupWidgetBase {
	/**
	 * <p>A convenient value for specifying the last day of a month in the datepicker</p>
	 *
	 * @see #setCurrentDate(int, int, int)
	 * @see #setMinDate(int, int, int)
	 * @see #setMaxDate(int, int, int)
	 */
	public static final int LAST_DAY = -1;

	/**
	 * Listener to handle the date change of the ScupDatePicker
	 *
	 */
	public static interface DateChangeListener {
		/**
		 * Gets touch event when the day, month and year values are changed.
		 *
		 * @param datePicker
		 * 	The ScupDatePicker object.
		 * @param monthOfYear
		 * 	The month (between 1 and 12)
		 * @param dayOfMonth
		 * 	The day of month (between 1 and MaxDay)
		 * @param year
		 * 	The year
		 */
		public void onChanged(ScupDatePicker datePicker, int monthOfYear, int dayOfMonth, int year);
	}

	private static final String logTag = ScupDatePicker.class.getSimpleName();

	/**
	 * The default range runs from 1950-01-01 through 2050-12-31. Both ends are inclusive.
	 */
	private int minMonth = 1;
	private int minDay = 1;
	private int minYear = 1950;

	private int maxMonth = 12;
	private int maxDay = 31;
	private int maxYear = 2050;

	private DateChangeListener dateChangeListener = null;

	/**
	 * Day and month are stored as bytes and year as an int. The default date of 2013-12-31 lies
	 * inside the default range.
	 */
	private byte day = 31;
	private byte month = 12;
	private int year = 2013;

	@SuppressWarnings("unused")
	private float reservedFloat1 = 0;
	@SuppressWarnings("unused")
	private float reservedFloat2 = 0;
	@SuppressWarnings("unused")
	private float reservedFloat3 = 0;
	@SuppressWarnings("unused")
	private float reservedFloat4 = 0;

	/**
	 * Creates the new date picker.The date picker will not be visible.
	 *
	 * @param dialog
	 *            Dialog to put the date picker
	 */
	public ScupDatePicker(ScupDialog dialog) {
		// 12 is this widget's class id. It is used in every command header here and checked in
		// handleMessage.
		super(dialog, 12);
	}

	/**
	 * Frees all the resource of this date picker
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Used by ScupDesktop class. Do not use. The class ID of this widget
	 *
	 */
	@Override
	int getClassId2() {
		return 12;
	}

	/**
	 * Initializes the date of the date picker
	 *
	 * @param month
	 *            The month (between 1 and 12)
	 * @param day
	 *            The day of month (between 1 and MaxDay)
	 * @param year
	 *            The year
	 * @see #getDay()
	 * @see #getMonth()
	 * @see #getYear()
	 */
	public void setCurrentDate(int month, int day, int year) {
		setCurrentDateInternal(month, day, year, false);
	}

	private void setCurrentDateInternal(int month, int day, int year, boolean applyCommand) {
		// LAST_DAY (-1) is resolved before validation. For example, month 2 gives 29 in year 2024
		// and 28 in 2023. A bad month resolves to 31 here and is then rejected by isValidDate.
		if (day == LAST_DAY) {
			day = daysInMonth(month, year);
		}

		if (!isValidDate(month, day, year)) {
			throw new IllegalArgumentException(" The date is invalid.");
		}

		// A date equal to the minimum or the maximum is accepted.
		if (isAfterMaxDate(month, day, year) || isBeforeMinDate(month, day, year)) {
			throw new IllegalArgumentException(" The date should be in the valid date range.");
		}

		if (applyCommand || this.day != day || this.month != month || this.year != year) {
			this.day = (byte) day;
			this.month = (byte) month;
			this.year = year;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 12, 17);

				// The current year is written as an int, while the minimum and maximum years are
				// written as shorts.
				connector.writeByte((byte) month, true);
				connector.writeByte((byte) day, true);
				connector.writeInt(year, false);
				connector.flush();
			}
		}
	}

	/**
	 * Gets the year of date picker from which the resource value is.
	 *
	 * @return The year of date picker
	 * @see #setCurrentDate(int, int, int)
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Gets the month of date picker from which the resource value is.
	 *
	 * @return The month of date picker
	 * @see #setCurrentDate(int, int, int)
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * Gets the day of month of date picker from which the resource value is
	 *
	 * @return The day of date picker
	 * @see #setCurrentDate(int, int, int)
	 */
	public int getDay() {
		return day;
	}

	/**
	 * Sets the minimum date for the date picker
	 *
	 * @param month
	 *            The month (between 1 and 12)
	 * @param day
	 *            The day of month (between 1 and MaxDay)
	 * @param year
	 *            The year
	 * @see #getMinMonth()
	 * @see #getMinDay()
	 * @see #getMinYear()
	 */
	public void setMinDate(int month, int day, int year) {
		// LAST_DAY is resolved in the public method, so the internal one, which sync also calls,
		// always receives a concrete day.
		if (day == LAST_DAY) {
			day = daysInMonth(month, year);
		}

		setMinDateInternal(month, day, year, false);
	}

	private void setMinDateInternal(int month, int day, int year, boolean applyCommand) {
		if (!isValidDate(month, day, year)) {
			throw new IllegalArgumentException(" The date is invalid.");
		}

		// A new minimum is checked only against the stored maximum.
		if (isAfterMaxDate(month, day, year)) {
			throw new IllegalArgumentException(" The date can not be higher than maximum date.");
		}

		if (applyCommand || this.minMonth != month || this.minDay != day || this.minYear != year) {
			this.minMonth = month;
			this.minDay = day;
			this.minYear = year;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 12, 18);

				connector.writeByte((byte) month, true);
				connector.writeByte((byte) day, true);
				// The year is sent as a 16-bit short.
				connector.writeShort((short) year, false);
				connector.flush();
			}
		}
	}

	/**
	 * Gets the minimum month of date picker from which the resource value is
	 *
	 * @return The minimum month of date picker
	 * @see #setMinDate(int, int, int)
	 */
	public int getMinMonth() {
		return minMonth;
	}

	/**
	 * Gets the minimum day of month of date picker from which the resource
	 * value is
	 *
	 * @return The minimum day of date picker
	 * @see #setMinDate(int, int, int)
	 */
	public int getMinDay() {
		return minDay;
	}

	/**
	 * Gets the minimum year of date picker from which the resource value is
	 *
	 * @return The minimum year of date picker
	 * @see #setMinDate(int, int, int)
	 */
	public int getMinYear() {
		return minYear;
	}

	/**
	 * Sets the maximum date for the date picker.
	 *
	 * @param month
	 *            The month (between 1 and 12)
	 * @param day
	 *            The day of month (between 1 and MaxDay)
	 * @param year
	 *            The year
	 * @see #getMaxMonth()
	 * @see #getMaxDay()
	 * @see #getMaxYear()
	 */
	public void setMaxDate(int month, int day, int year) {
		if (day == LAST_DAY) {
			day = daysInMonth(month, year);
		}

		setMaxDateInternal(month, day, year, false);
	}

	private void setMaxDateInternal(int month, int day, int year, boolean applyCommand) {
		if (!isValidDate(month, day, year)) {
			throw new IllegalArgumentException(" The date is invalid.");
		}

		if (isBeforeMinDate(month, day, year)) {
			throw new IllegalArgumentException(" The date can not be lower than minimum date.");
		}

		if (applyCommand || this.maxMonth != month || this.maxDay != day || this.maxYear != year) {
			this.maxMonth = month;
			this.maxDay = day;
			this.maxYear = year;

			CommandBuffer connector = getCommandBuffer();
			if (connector != null) {
				connector.writeHeader(getDialogId(), getId(), 12, 19);

				connector.writeByte((byte) month, true);
				connector.writeByte((byte) day, true);
				connector.writeShort((short) year, false);
				connector.flush();
			}
		}
	}

	/**
	 * Gets the maximum month of date picker from which the resource value is
	 *
	 * @return The maximum month of date picker
	 * @see #setMaxDate(int, int, int)
	 */
	public int getMaxMonth() {
		return maxMonth;
	}

	/**
	 * Gets the maximum day of month of date picker from which the resource
	 * value is
	 *
	 * @return The maximum day of date picker
	 * @see #setMaxDate(int, int, int)
	 */
	public int getMaxDay() {
		return maxDay;
	}

	/**
	 * Gets the maximum year of date picker from which the resource value is
	 *
	 * @return The maximum year of date picker
	 * @see #setMaxDate(int, int, int)
	 */
	public int getMaxYear() {
		return maxYear;
	}

	/**
	 * Sets the listener to handle the date change of the DatePicker
	 *
	 * @param listener
	 *            Listener to set
	 */
	public void setDateChangeListener(DateChangeListener listener) {
		dateChangeListener = listener;

		CommandBuffer connector = getCommandBuffer();
		if (connector != null) {
			connector.writeHeader(getDialogId(), getId(), 12, 21);

			// Events are matched back to this listener by this hashCode in handleMessage. A null
			// listener is sent as 0.
			connector.writeInt((listener != null) ? listener.hashCode() : 0, false);
			connector.flush();
		}
	}

	@Override
	int handleMessage(int uuid, int classId, int command, ByteBuffer message, int offset) {
		int resultOffset = offset;

		if (classId != 12) {
			Log.e(logTag, "Dispatch failed. classId = 12, dispatch classId = " + classId);
			return resultOffset;
		}

		if (uuid != getId()) {
			Log.e(logTag, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + uuid);
			return resultOffset;
		}

		switch (command) {
			// Command 2 payload: an int listener id (tag 3), a mode byte (tag 1), then for mode 0
			// the month (tag 1), day (tag 1) and year (tag 3, 4 bytes).
			case 2:

				// Get The first parameter id to identify the listener
				if (CommandBuffer.readType(message, resultOffset) != 3) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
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

				// check that the target is ScupDatePicker event
				if (dateChangeListener == null || dateChangeListener.hashCode() != listenerId) {
					Log.w(logTag, "Cannot found the listener id");
					break;
				}

				switch (mode) {
					case 0:
						// Get the second parameter, Month
						if (CommandBuffer.readType(message, resultOffset) != 1) {
							Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
							return ++resultOffset;
						}

						resultOffset++;
						byte month = CommandBuffer.readByte(message, resultOffset);
						resultOffset++;

						// Get the third parameter, Day
						if (CommandBuffer.readType(message, resultOffset) != 1) {
							Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
							return ++resultOffset;
						}

						resultOffset++;
						byte day = CommandBuffer.readByte(message, resultOffset);
						resultOffset++;

						// Get the fourth parameter, Year
						if (CommandBuffer.readType(message, resultOffset) != 3) {
							Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
							return ++resultOffset;
						}

						resultOffset++;
						int year = CommandBuffer.readInt(message, resultOffset);
						resultOffset += 4;

						// Store the new date and call the listener
						this.month = month;
						this.day = day;
						this.year = year;
						dateChangeListener.onChanged(this, month, day, year);
						break;
					default:
						Log.w(logTag, "Cannot found the listener type");
						break;
				}

				break;
			case 3:
				// Get the first parameter, Day
				if (CommandBuffer.readType(message, resultOffset) != 1) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				day = CommandBuffer.readByte(message, resultOffset);
				resultOffset++;

				// Get the second parameter, Month
				if (CommandBuffer.readType(message, resultOffset) != 1) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				month = CommandBuffer.readByte(message, resultOffset);
				resultOffset++;

				// Get the third parameter, Year
				if (CommandBuffer.readType(message, resultOffset) != 3) {
					Log.e(logTag, "Command interpreter error. " + classId + ", " + command);
					return ++resultOffset;
				}

				resultOffset++;
				year = CommandBuffer.readInt(message, resultOffset);
				resultOffset += 4;
				break;
			default:
				break;
		}

		return resultOffset;
	}

	@Override
	void sync() {
		super.sync();

		// Resent with applyCommand set, in this order: minimum, maximum, current date, then the
		// listener id.
		setMinDateInternal(minMonth, minDay, minYear, true);
		setMaxDateInternal(maxMonth, maxDay, maxYear, true);
		setCurrentDateInternal(month, day, year, true);
		setDateChangeListener(dateChangeListener);
	}

	/**
	 * Month must be 1 to 12, and day must be 1 to the number of days in that month.
	 */
	private boolean isValidDate(int month, int day, int year) {
		if (month < 1 || month > 12) {
			return false;
		}

		if (day < 1 || day > daysInMonth(month, year)) {
			return false;
		}

		return true;
	}

	/**
	 * February depends on the leap year. April, June, September and November have 30 days. Every
	 * other value, including months out of range, gives 31.
	 */
	private int daysInMonth(int month, int year) {
		if (month == 2) {
			if (isLeapYear(year)) {
				return 29;
			}
			return 28;
		}

		if (month == 4 || month == 6 || month == 9 || month == 11) {
			return 30;
		}

		return 31;
	}

	/**
	 * Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is, and 2023 is not.
	 */
	private boolean isLeapYear(int year) {
		if ((year % 400) == 0) {
			return true;
		}

		if ((year % 100) == 0) {
			return false;
		}

		if ((year % 4) == 0) {
			return true;
		}

		return false;

	}

	/**
	 * Compares year, then month, then day. Equality at every level returns false, so the maximum
	 * itself is in range.
	 */
	private boolean isAfterMaxDate(int month, int day, int year) {
		if (maxYear < year) {
			return true;
		}

		if (maxYear == year && maxMonth < month) {
			return true;
		}

		if (maxYear == year && maxMonth == month && maxDay < day) {
			return true;
		}

		return false;
	}

	/**
	 * Mirror of isAfterMaxDate. The minimum date itself is not before the minimum.
	 */
	private boolean isBeforeMinDate(int month, int day, int year) {
		if (minYear > year) {
			return true;
		}

		if (minYear == year && minMonth > month) {
			return true;
		}

		if (minYear == year && minMonth == month && minDay > day) {
			return true;
		}

		return false;
	}
}
