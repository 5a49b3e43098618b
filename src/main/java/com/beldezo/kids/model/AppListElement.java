package com.beldezo.kids.model;

import android.content.pm.PackageItemInfo;

import java.util.Objects;

/**
 * A row of the app list: an app (title, package and priority) or a section header (title and
 * priority, no package). Equal rows count once in a set.
 */
public class AppListElement
{
    private String title;
    private int priority;
    public String packageName;
    public boolean locked;

    public AppListElement(String title, PackageItemInfo info, int priority)
    {
        this.title = title;
        this.packageName = info.packageName;
        this.priority = priority;
    }

    public AppListElement(String title, int priority)
    {
        this.title = title;
        this.priority = priority;
    }

    public boolean isApp()
    {
        return packageName != null;
    }

    /**
     * Rows are equal when title, package and priority are; locked is state, not identity.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AppListElement))
        {
            return false;
        }
        AppListElement other = (AppListElement) o;
        return priority == other.priority && Objects.equals(title, other.title)
                && Objects.equals(packageName, other.packageName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(title, packageName, priority);
    }
}
