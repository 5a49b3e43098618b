package com.beldezo.kids.model;

/**
 * One app's usage on the child's device, as sent to the parent: times in milliseconds, mCount the
 * number of launches, mTotal the usage of all apps together. The setters keep the field's m prefix.
 */
public class AppItem
{
    public String mName;
    public String mPackageName;
    public int mCount;
    public long mEventTime;
    public int mEventType;
    public long mUsageTime;
    public long mTotal;

    public AppItem()
    {
    }

    public void setmCount(int mCount)
    {
        this.mCount = mCount;
    }

    public void setmEventTime(long mEventTime)
    {
        this.mEventTime = mEventTime;
    }

    public void setmEventType(int mEventType)
    {
        this.mEventType = mEventType;
    }

    public void setmName(String mName)
    {
        this.mName = mName;
    }

    public void setmPackageName(String mPackageName)
    {
        this.mPackageName = mPackageName;
    }

    public void setmUsageTime(long mUsageTime)
    {
        this.mUsageTime = mUsageTime;
    }
}
