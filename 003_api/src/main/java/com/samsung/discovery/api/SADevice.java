/*
 * Describes a discovered peer device by id, name, address, transport type, role and connection
 * state, and carries it between processes as a Parcelable. Identity rests only on the address,
 * compared without regard to case, so objects whose ids, names or states differ still count as
 * equal when their addresses match. writeToParcel and the Parcel constructor must handle the same
 * six fields in the same order, with both enums sent as ordinals. The copy constructor and the
 * five-argument constructor both pass through to the six-argument one.
 */
package com.samsung.discovery.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class SADevice implements Parcelable {
    public enum SADeviceRole {
        ACC_UNKNOWN, ACC_SERVER, ACC_CLIENT
    };

    public enum SADeviceState {
        DEV_STATE_UNKNOWN,
        DEV_STATE_CONNECTED,
        DEV_STATE_DISCONNECTED,
        DEV_STATE_CONNECTION_IN_PROGRESS
    };

    private long mId;
    private String mName;
    private String mAddress;
    private int mType;
    private SADeviceRole mRole;
    private SADeviceState mState;

    public int getTransportType() {
        return mType;
    }

    public void setType(final int type) {
        this.mType = type;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        this.mId = id;
    }

    public SADeviceRole getRole() {
        return mRole;
    }

    public void setRole(final SADeviceRole role) {
        this.mRole = role;
    }

    public SADeviceState getState() {
        return mState;
    }

    public void setState(final SADeviceState state) {
        this.mState = state;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public void setAddress(final String address) {
        this.mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof SADevice) {
            final SADevice d = (SADevice) obj;
            // Only the address decides equality, ignoring case, so a device at "aa:bb" equals one
            // at "AA:BB" even when names or ids differ.
            return (d.getAddress().equalsIgnoreCase(mAddress));
        }
        return false;

    }

    @Override
    public int hashCode() {
        // Upper-casing keeps hashCode consistent with the case-insensitive equals, so "aa:bb" and
        // "AA:BB" hash alike; Locale.ROOT avoids locale-specific case rules such as the Turkish
        // dotless i.
        return mAddress.toUpperCase(Locale.ROOT).hashCode();
    }

    public SADevice(final SADevice acc) {
        this(acc.getId(), acc.getName(), acc.getAddress(), acc.getRole(), acc.getTransportType(), acc.getState());
    }

    public SADevice(final long id, final String name, final String addr, final SADeviceRole role, final int type,
            final SADeviceState state) {
        this.mId = id;
        this.mName = name;
        this.mAddress = addr;
        this.mRole = role;
        this.mType = type;
        this.mState = state;
    }

    public SADevice(final long id, final String name, final String addr, final int type, final SADeviceState state) {
        // A device built without a role gets ACC_UNKNOWN.
        this(id, name, addr, SADeviceRole.ACC_UNKNOWN, type, state);
    }

    public SADevice(final Parcel in) {
        // Values come back in exactly the order writeToParcel wrote them, since a Parcel is read
        // by position.
        this.mId = in.readLong();
        this.mName = in.readString();
        this.mAddress = in.readString();
        final int role = in.readInt();
        // The int is the ordinal written by writeToParcel, so 1 maps to ACC_SERVER only while that
        // constant stays second; reordering the enum changes how received values decode.
        this.mRole = SADeviceRole.values()[role];
        this.mType = in.readInt();
        final int state = in.readInt();
        // The state ordinal decodes the same way, against the current SADeviceState constant
        // order.
        this.mState = SADeviceState.values()[state];
    }

    public static final Parcelable.Creator<SADevice> CREATOR = new Parcelable.Creator<SADevice>() {
        @Override
        public SADevice createFromParcel(final Parcel in) {
            return new SADevice(in);
        }

        @Override
        public SADevice[] newArray(final int size) {
            return new SADevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int arg1) {
        // Keep this order matched to the Parcel constructor; swapping any two writes would shift
        // every later read.
        out.writeLong(this.mId);
        out.writeString(this.mName);
        out.writeString(this.mAddress);
        // Role and state must be non-null here, since their ordinals are written directly.
        out.writeInt(this.mRole.ordinal());
        out.writeInt(this.mType);
        out.writeInt(this.mState.ordinal());
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("ID :");
        s.append(this.mId);

        s.append(" Name :");
        s.append(this.mName);

        s.append(" Address :");
        s.append(this.mAddress);

        s.append(" Role :");
        s.append(this.mRole);

        s.append(" Type :");
        s.append(this.mType);

        s.append(" State :");
        s.append(this.mState);
        return s.toString();
    }
}
