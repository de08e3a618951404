/*
 * Describes one discovered device by id, name, address, role, transport type and connection state,
 * and lets it cross process boundaries through Android's Parcelable mechanism. Identity rests on
 * the address alone: equals and hashCode ignore every other field and letter case, so two records
 * for one address with different states compare equal. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them, and CREATOR hands that constructor to the framework
 * for unparcelling.
 */
package com.samsung.discovery.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SADevice implements Parcelable {

    /**
     * Each constant travels in a Parcel as its ordinal, so reordering or inserting constants
     * changes how existing parcels decode; ACC_CLIENT is written as 2.
     */
    public enum SADeviceRole {
        ACC_UNKNOWN, ACC_SERVER, ACC_CLIENT
    }

    public enum SADeviceState {
        DEV_STATE_UNKNOWN,
        DEV_STATE_CONNECTED,
        DEV_STATE_DISCONNECTED,
        DEV_STATE_CONNECTION_IN_PROGRESS
    }

    private int mType;

    public int getTransportType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    private long mId;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    private SADeviceRole mRole;

    public SADeviceRole getRole() {
        return mRole;
    }

    public void setRole(SADeviceRole role) {
        mRole = role;
    }

    private SADeviceState mState;

    public SADeviceState getState() {
        return mState;
    }

    public void setState(SADeviceState state) {
        mState = state;
    }

    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    private String mAddress;

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SADevice) {
            SADevice sdevice = (SADevice)obj;
            // Only the address is compared, ignoring case, and both objects need a non-null
            // address.
            return (sdevice.getAddress().equalsIgnoreCase(mAddress));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < mAddress.length(); i++) {
            // Folding each character to upper and then lower case keeps the hash equal for
            // addresses that equalsIgnoreCase treats as equal; for "aB" this gives 31*97+98 =
            // 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(mAddress.charAt(i)));
        }
        return h;
    }

    /**
     * Copy constructor.
     */
    public SADevice(final SADevice acc) {
        // Delegates to the full constructor, so the copy refers to the same String and enum
        // instances as the source.
        this(acc.getId(), acc.getName(), acc.getAddress(), acc.getRole(), acc.getTransportType(),
                acc.getState());
    }

    /**
     * Device Construtor
     */
    public SADevice(long accId, final String accName, final String addr,
                    final SADeviceRole role, final int type,
                    final SADeviceState state) {
        mId = accId;
        mName = accName;
        mAddress = addr;
        mRole = role;
        mType = type;
        mState = state;
    }

    /**
     * Device Construtor
     */
    public SADevice(long accId, final String accName, final String addr,
                    final int type, final SADeviceState state) {

        this(accId, accName, addr, SADeviceRole.ACC_UNKNOWN, type, state);
    }

    public SADevice(Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mAddress = in.readString();
        // Role and state arrive as ordinals and are mapped back through values(); an index outside
        // the enum's range throws ArrayIndexOutOfBoundsException.
        int roleIndex = in.readInt();
        mRole = SADeviceRole.values()[roleIndex];
        mType = in.readInt();
        int stateIndex = in.readInt();
        mState = SADeviceState.values()[stateIndex];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeString(mName);
        out.writeString(mAddress);
        // Role and state go out as ordinals, so both must be non-null here, and these writes must
        // stay in the same order as the Parcel constructor's reads.
        out.writeInt(mRole.ordinal());
        out.writeInt(mType);
        out.writeInt(mState.ordinal());
    }

    public static final Creator<SADevice> CREATOR = new Creator<SADevice>() {
        @Override
        public SADevice createFromParcel(Parcel in) {
            return new SADevice(in);
        }

        @Override
        public SADevice[] newArray(int size) {
            return new SADevice[size];
        }
    };

    @Override
    public String toString() {
        return ("ID :" + mId + " Name :" + mName + " Address :" + mAddress + " Role :" + mRole +
                " Type :" + mType + " State :" + mState);
    }
}
