package com.beldezo.kids.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app as the app lists show it. The label is null until loadLabel runs.
 */
public class AppModel implements Parcelable
{
    public static final Creator<AppModel> CREATOR = new Creator<AppModel>()
    {
        @Override
        public AppModel createFromParcel(Parcel in)
        {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size)
        {
            return new AppModel[size];
        }
    };
    public String pkg;
    private String label;
    private ApplicationInfo info;

    public AppModel(Context context, ApplicationInfo info)
    {
        this.info = info;
        this.pkg = info.packageName;
    }

    /**
     * Read order must match writeToParcel.
     */
    protected AppModel(Parcel in)
    {
        pkg = in.readString();
        label = in.readString();
        info = in.readParcelable(ApplicationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getApplicationPackageName()
    {
        return pkg;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Reads the label from the package manager; it falls back to the package name when the app
     * has none.
     */
    public void loadLabel(Context context)
    {
        label = info.loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(pkg);
        dest.writeString(label);
        dest.writeParcelable(info, flags);
    }
}
