/*
 * Stores a device account record (PIN, device id and name, lock state, a list of child ids, a
 * messaging token and a safe-mode flag) and can be passed between Android components as a
 * Parcelable. Lock state is kept twice, as the string locked and the boolean isLocked. isLocked()
 * rebuilds the boolean from the string on each call, so the string is the one that counts.
 */
package com.beldezo.kids.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class User implements Parcelable
{
    /**
     * Android calls this to rebuild a User from a Parcel that writeToParcel filled.
     */
    public static final Creator<User> CREATOR = new Creator<User>()
    {
        @Override
        public User createFromParcel(Parcel in)
        {
            return new User(in);
        }

        @Override
        public User[] newArray(int size)
        {
            return new User[size];
        }
    };
    String pin, deviceId, deviceName, locked;
    ArrayList<String> childList;
    boolean isLocked, isSafeModeDone;
    String fcmToken;

    /**
     * Reads in exactly the order that writeToParcel writes. A field added to one must be added at
     * the same position in the other, or every later value is read wrongly.
     */
    protected User(Parcel in)
    {
        pin = in.readString();
        deviceId = in.readString();
        deviceName = in.readString();
        locked = in.readString();
        isLocked = in.readByte() != 0;
        childList = in.createStringArrayList();
        fcmToken = in.readString();
        isSafeModeDone = in.readByte() != 0;
    }

    public User(String pin, String deviceId, String deviceName)
    {
        this.pin = pin;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.isLocked = false;
        this.locked = "false";
        this.childList = new ArrayList<>();
    }

    public User(String pin, String deviceId, String deviceName, boolean locked)
    {
        this.pin = pin;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        isLocked = locked;
        this.childList = new ArrayList<>();
        this.locked = isLocked ? "true" : "false";
    }

    /**
     * Sets only the string form of the lock state; the boolean is filled in when isLocked() is
     * called. The list is stored as passed, not copied, and fcmToken stays null.
     */
    public User(String pin, String deviceId, String deviceName, boolean locked, boolean isSafeModeDone, ArrayList<String> childList)
    {
        this.pin = pin;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.childList = childList;
        this.isSafeModeDone = isSafeModeDone;
        this.locked = locked ? "true" : "false";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public ArrayList<String> getChildList()
    {
        return childList;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getFcmToken()
    {
        return fcmToken;
    }

    public String getLocked()
    {
        return locked;
    }

    public String getPin()
    {
        return pin;
    }

    public boolean isLocked()
    {
        // Any value other than "false", in any letter case, counts as locked, so "true", "yes" and
        // "" all give true. locked must not be null here.
        isLocked = !locked.equalsIgnoreCase("false");
        return isLocked;
    }

    public boolean isSafeModeDone()
    {
        return isSafeModeDone;
    }

    public void setChildList(ArrayList<String> childList)
    {
        this.childList = childList;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setFcmToken(String fcmToken)
    {
        this.fcmToken = fcmToken;
    }

    public void setLocked(String locked)
    {
        this.locked = locked;
    }

    /**
     * Sets only the boolean, which isLocked() then overwrites from the string, so use
     * setLocked(String) to change what isLocked() reports.
     */
    public void setLocked(boolean locked)
    {
        isLocked = locked;
    }

    public void setSafeModeDone(boolean safeModeDone)
    {
        isSafeModeDone = safeModeDone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(pin);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(locked);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeStringList(childList);
        dest.writeString(fcmToken);
        dest.writeByte((byte) (isSafeModeDone ? 1 : 0));
    }
}
