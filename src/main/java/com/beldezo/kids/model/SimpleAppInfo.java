/*
 * Mutable record of an app's id, display name and package name plus a selection flag that starts
 * false; it has only a no-argument constructor and plain accessors.
 */
package com.beldezo.kids.model;

public class SimpleAppInfo
{
    private String id,mName,mPackageName;
    private boolean isSelected;

    public SimpleAppInfo()
    {

    }

    public String getId()
    {
        return id;
    }

    /**
     * The accessor names keep the field's m prefix, so a bean-style mapper sees the property
     * mName.
     */
    public String getmName()
    {
        return mName;
    }

    public String getmPackageName()
    {
        return mPackageName;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public void setmName(String mName)
    {
        this.mName = mName;
    }

    public void setmPackageName(String mPackageName)
    {
        this.mPackageName = mPackageName;
    }
}
