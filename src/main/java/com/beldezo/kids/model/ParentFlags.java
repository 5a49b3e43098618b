package com.beldezo.kids.model;

/**
 * The parent's settings for one child as the backend keeps them. The field names are the keys of
 * the backend's JSON and of the form sent by APIUtil.setParentFlagToServer, so renaming a field
 * renames its key.
 */
public class ParentFlags
{
    private String deviceId;
    private boolean isReport;
    private boolean lockedSettingApp;
    private boolean lockAllApps;
    private boolean blockAppsInternet;
    private boolean blockAdultSites;
    private String unlockSchedule;
    private String childId;
    private boolean isAppUsageSent;

    public ParentFlags()
    {
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public boolean isReport()
    {
        return isReport;
    }

    public void setAppUsageSent(boolean appUsageSent)
    {
        isAppUsageSent = appUsageSent;
    }

    public void setBlockAdultSites(boolean blockAdultSites)
    {
        this.blockAdultSites = blockAdultSites;
    }

    public void setBlockAppsInternet(boolean blockAppsInternet)
    {
        this.blockAppsInternet = blockAppsInternet;
    }

    public void setChildId(String childId)
    {
        this.childId = childId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setLockAllApps(boolean lockAllApps)
    {
        this.lockAllApps = lockAllApps;
    }

    public void setLockedSettingApp(boolean lockedSettingApp)
    {
        this.lockedSettingApp = lockedSettingApp;
    }

    public void setReport(boolean report)
    {
        isReport = report;
    }

    public void setUnlockSchedule(String unlockSchedule)
    {
        this.unlockSchedule = unlockSchedule;
    }
}
