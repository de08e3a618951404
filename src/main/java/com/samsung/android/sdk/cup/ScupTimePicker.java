/*
 * Keeps a time picker's hour, minute and pm flag on this side and mirrors them to the widget
 * through command buffer messages. The setters validate input, update the local fields and send a
 * command only when a value changes or a resend is forced. The handleMessage method reads incoming
 * commands in the other direction: it updates hour and minute and calls the registered listener
 * when the message carries that listener's hash code. The sync method resends the stored time and
 * the listener id.
 */
package com.samsung.android.sdk.cup;

import android.util.Log;

import java.nio.ByteBuffer;

public class ScupTimePicker extends ScupWidgetBase {
    private static final String TAG = ScupTimePicker.class.getSimpleName();

    /**
     * Its hashCode is the id sent with command 18 and matched against incoming callbacks.
     */
    private TimeChangeListener timeChangeListener = null;

    /**
     * Local copies of the time, resent by sync; handleMessage changes hour and minute but never
     * pm.
     */
    private int hour = 0;
    private int minute = 0;
    private boolean pm = false;

    private float reservedF = 0.f;
    private float reservedG = 0.f;
    private float reservedH = 0.f;
    private float reservedI = 0.f;

    public interface TimeChangeListener {
        void onChanged(ScupTimePicker timePicker, int hour, int minute);
    }

    public ScupTimePicker(ScupDialog dialog) {
        super(dialog, 14);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    int getClassId2() {
        return 14;
    }

    public void setCurrentTime(int hour, int minute, boolean pm) {
        setTimeInternal(hour, minute, pm, false);
    }

    /**
     * Shared by the public setter (isForce false) and sync (isForce true).
     */
    private void setTimeInternal(int hour, int minute, boolean pm, boolean isForce) {
        // Hour must be 0 to 23 and minute 0 to 59, so hour 24 or minute 60 falls through to the
        // else branch.
        if (0 <= hour && hour < 24 && 0 <= minute && minute < 60) {
            // Unless forced, an unchanged time sends nothing; for example, calling
            // setCurrentTime(10, 30, false) twice sends command 17 once.
            if (this.hour != hour || this.minute != minute || this.pm != pm || isForce) {
                this.hour = hour;
                this.minute = minute;
                this.pm = pm;
            } else {
                return;
            }

            CommandBuffer cb = getCommandBuffer();
            if(cb != null) {
                cb.writeHeader(getDialogId(), getId(), 14, 17);
                cb.writeByte((byte)hour, true);
                cb.writeByte((byte)minute, true);
                cb.writeByte((byte)(!pm ? 0 : 1), false);
                cb.flush();
            }
        } else {
            // On invalid time the widget is destroyed through the base class before the exception
            // is thrown.
            super.destroy();
            throw new IllegalArgumentException(" The time data is invalid.");
        }
    }

    public int getCurrentHour() {
        return hour;
    }

    public int getCurrentMinute() {
        return minute;
    }

    /**
     * A null listener is sent as id 0.
     */
    public void setTimeChangeListener(TimeChangeListener listener) {
        timeChangeListener = listener;

        CommandBuffer cb = getCommandBuffer();
        if(cb != null) {
            cb.writeHeader(getDialogId(), getId(), 14, 18);
            if(listener != null) {
                cb.writeInt(listener.hashCode(), false);
            } else {
                cb.writeInt(0, false);
            }
            cb.flush();
        }
    }

    @Override
    int handleMessage(int instanceId, int classId, int cmdId, ByteBuffer buffer, int position) {
        if(classId != 14) {
            Log.e("CUIP", "Dispatch failed. classId = 14, dispatch classId = " + classId);
            return position;
        }
        if(instanceId != getId()) {
            Log.e("CUIP", "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + instanceId);
            return position;
        }

        int pos = position;
        switch(cmdId) {
            case 2 : { // listener callback
                // Skips the type tag in front of the hash int without checking it.
                pos++;
                int hashCode = CommandBuffer.readInt(buffer, pos);
                pos += Integer.SIZE/8;

                if(CommandBuffer.readType(buffer, pos++) != 1) {
                    Log.e("CUIP", "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }

                // A success value of 0 means hour and minute bytes follow.
                byte success = CommandBuffer.readByte(buffer, pos++);

                // Only a message whose hash matches the current listener is applied; each
                // following byte is preceded by a type tag that must be 1.
                if(timeChangeListener != null && timeChangeListener.hashCode() == hashCode) {
                    if(success == 0) {
                        if(CommandBuffer.readType(buffer, pos++) != 1) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                            return pos;
                        }
                        hour = CommandBuffer.readByte(buffer, pos++);
                        if(CommandBuffer.readType(buffer, pos++) != 1) {
                            Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                            return pos;
                        }
                        minute = CommandBuffer.readByte(buffer, pos++);

                        timeChangeListener.onChanged(this, hour, minute);
                    } else {
                        Log.w("CUIP", "Cannot found the listener type");
                    }
                } else {
                    Log.w("CUIP", "Cannot found the listener id");
                }
            }
            break;

            // Updates hour and minute without calling the listener.
            case 3: { // current time update
                if(CommandBuffer.readType(buffer, pos++) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }
                hour = CommandBuffer.readByte(buffer, pos++);
                if(CommandBuffer.readType(buffer, pos++) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + cmdId);
                    return pos;
                }
                minute = CommandBuffer.readByte(buffer, pos++);
            }
            break;

            default:
            break;
        }

        // Returns the position after the bytes consumed, or the position where reading stopped on
        // a type error.
        return pos;
    }

    @Override
    void sync() {
        super.sync();
        // Forcing is needed because the stored values equal the fields and would otherwise be
        // skipped.
        setTimeInternal(hour, minute, pm, true);
        setTimeChangeListener(timeChangeListener);
    }
}
