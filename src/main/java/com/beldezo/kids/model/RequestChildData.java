/*
 * Holds one mutable set of values about a child device and its parent: identifiers, a messaging
 * token, two free-form text fields, two schedule strings and many on/off flags. It has no logic.
 * Every field is private and is reached only through its plain getter and setter, and there is a
 * public no-argument constructor, so a caller can build it empty and fill it field by field, or a
 * reflection-based mapper can fill it. Nothing checks that the values agree with each other.
 */
package com.beldezo.kids.model;

public class RequestChildData
{
    /**
     * All four identifier strings start as null until their setters run, and no setter rejects
     * null or empty values.
     */
    private String childId,fcmToken,parentId,parentEmail;
    private String extraData,extraNotifApps;
    /**
     * Each flag starts false. For a field named isChildSmsLog the accessors are isChildSmsLog()
     * and setChildSmsLog(), so a bean-style mapper sees the property childSmsLog while a
     * field-based mapper sees isChildSmsLog. Renaming a field or an accessor changes the key that
     * one of them uses.
     */
    private boolean isChildSmsLog,
    isChildCallLog,
    isChildNotifLog,
    isChildLocation,
    isBlockPorn,
    isSetInChildKeywords,
    isSetInChildNotificationApps,
    isSetInChildDailyTimeApps,
    isSetChildDailyReportStatus,
    isMostUsageApps,
    isGetMostViewedDomain,
    isAppUsage,
    isTotalAppUsedTime,
    isGetWarnings,
    isNotification,
    isGetSuspiciousTexts,
    isEmail ;

    /**
     * locked does not follow this pattern: its field has no is prefix, yet its getter is
     * isLocked() and its setter is setLocked(), so the field and the bean property share the name
     * locked.
     */
    private boolean isSetBlockPornStatus,
    isChildFallEnabled,
    isSetFallAlertStatus,
    isReportEnabled,
    isSingle,
    locked;

    /**
     * These two strings start as "-" instead of null, so a freshly built object returns "-" from
     * their getters.
     */
    private String childAppUnlockSchedule = "-",childLocationMonitor = "-";

    /**
     * Left empty so every field keeps its declared default: null strings, false flags and "-" for
     * the two schedule strings.
     */
    public RequestChildData()
    {

    }

    public String getChildAppUnlockSchedule()
    {
        return childAppUnlockSchedule;
    }

    public String getChildId()
    {
        return childId;
    }

    public String getChildLocationMonitor()
    {
        return childLocationMonitor;
    }

    public String getExtraData()
    {
        return extraData;
    }

    public String getExtraNotifApps()
    {
        return extraNotifApps;
    }

    public String getFcmToken()
    {
        return fcmToken;
    }

    public String getParentEmail()
    {
        return parentEmail;
    }

    public String getParentId()
    {
        return parentId;
    }

    public boolean isAppUsage()
    {
        return isAppUsage;
    }

    public boolean isBlockPorn()
    {
        return isBlockPorn;
    }

    public boolean isChildCallLog()
    {
        return isChildCallLog;
    }

    public boolean isChildFallEnabled()
    {
        return isChildFallEnabled;
    }

    public boolean isChildLocation()
    {
        return isChildLocation;
    }

    public boolean isChildNotifLog()
    {
        return isChildNotifLog;
    }

    public boolean isChildSmsLog()
    {
        return isChildSmsLog;
    }

    public boolean isEmail()
    {
        return isEmail;
    }

    public boolean isGetMostViewedDomain()
    {
        return isGetMostViewedDomain;
    }

    public boolean isGetSuspiciousTexts()
    {
        return isGetSuspiciousTexts;
    }

    public boolean isGetWarnings()
    {
        return isGetWarnings;
    }

    /**
     * Reads the locked field, whose naming differs from the other flags as noted at the second
     * flag group.
     */
    public boolean isLocked()
    {
        return locked;
    }

    public boolean isMostUsageApps()
    {
        return isMostUsageApps;
    }

    public boolean isNotification()
    {
        return isNotification;
    }

    public boolean isReportEnabled()
    {
        return isReportEnabled;
    }

    public boolean isSetBlockPornStatus()
    {
        return isSetBlockPornStatus;
    }

    public boolean isSetChildDailyReportStatus()
    {
        return isSetChildDailyReportStatus;
    }

    public boolean isSetFallAlertStatus()
    {
        return isSetFallAlertStatus;
    }

    public boolean isSetInChildDailyTimeApps()
    {
        return isSetInChildDailyTimeApps;
    }

    public boolean isSetInChildKeywords()
    {
        return isSetInChildKeywords;
    }

    public boolean isSetInChildNotificationApps()
    {
        return isSetInChildNotificationApps;
    }

    public boolean isSingle()
    {
        return isSingle;
    }

    public boolean isTotalAppUsedTime()
    {
        return isTotalAppUsedTime;
    }

    public void setAppUsage(boolean appUsage)
    {
        isAppUsage = appUsage;
    }

    public void setBlockPorn(boolean blockPorn)
    {
        isBlockPorn = blockPorn;
    }

    /**
     * Stores the string as given, null included, with no check of its format; once this runs, the
     * "-" default is gone.
     */
    public void setChildAppUnlockSchedule(String childAppUnlockSchedule)
    {
        this.childAppUnlockSchedule = childAppUnlockSchedule;
    }

    public void setChildCallLog(boolean childCallLog)
    {
        isChildCallLog = childCallLog;
    }

    public void setChildFallEnabled(boolean childFallEnabled)
    {
        isChildFallEnabled = childFallEnabled;
    }

    public void setChildId(String childId)
    {
        this.childId = childId;
    }

    public void setChildLocation(boolean childLocation)
    {
        isChildLocation = childLocation;
    }

    public void setChildLocationMonitor(String childLocationMonitor)
    {
        this.childLocationMonitor = childLocationMonitor;
    }

    public void setChildNotifLog(boolean childNotifLog)
    {
        isChildNotifLog = childNotifLog;
    }

    public void setChildSmsLog(boolean childSmsLog)
    {
        isChildSmsLog = childSmsLog;
    }

    public void setEmail(boolean email)
    {
        isEmail = email;
    }

    public void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }

    public void setExtraNotifApps(String extraNotifApps)
    {
        this.extraNotifApps = extraNotifApps;
    }

    public void setFcmToken(String fcmToken)
    {
        this.fcmToken = fcmToken;
    }

    /**
     * Fields whose names begin with isGet give setters named setGet..., and the bean property here
     * is getMostViewedDomain.
     */
    public void setGetMostViewedDomain(boolean getMostViewedDomain)
    {
        isGetMostViewedDomain = getMostViewedDomain;
    }

    public void setGetSuspiciousTexts(boolean getSuspiciousTexts)
    {
        isGetSuspiciousTexts = getSuspiciousTexts;
    }

    public void setGetWarnings(boolean getWarnings)
    {
        isGetWarnings = getWarnings;
    }

    /**
     * Unlike the flag setters, this one assigns through this. because the parameter has the same
     * name as the field.
     */
    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setMostUsageApps(boolean mostUsageApps)
    {
        isMostUsageApps = mostUsageApps;
    }

    public void setNotification(boolean notification)
    {
        isNotification = notification;
    }

    public void setParentEmail(String parentEmail)
    {
        this.parentEmail = parentEmail;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public void setReportEnabled(boolean reportEnabled)
    {
        isReportEnabled = reportEnabled;
    }

    /**
     * Fields whose names begin with isSet keep that word in the setter, which gives the doubled
     * prefix setSet..., and the bean property here is setBlockPornStatus.
     */
    public void setSetBlockPornStatus(boolean setBlockPornStatus)
    {
        isSetBlockPornStatus = setBlockPornStatus;
    }

    public void setSetChildDailyReportStatus(boolean setChildDailyReportStatus)
    {
        isSetChildDailyReportStatus = setChildDailyReportStatus;
    }

    public void setSetFallAlertStatus(boolean setFallAlertStatus)
    {
        isSetFallAlertStatus = setFallAlertStatus;
    }

    public void setSetInChildDailyTimeApps(boolean setInChildDailyTimeApps)
    {
        isSetInChildDailyTimeApps = setInChildDailyTimeApps;
    }

    public void setSetInChildKeywords(boolean setInChildKeywords)
    {
        isSetInChildKeywords = setInChildKeywords;
    }

    public void setSetInChildNotificationApps(boolean setInChildNotificationApps)
    {
        isSetInChildNotificationApps = setInChildNotificationApps;
    }

    public void setSingle(boolean single)
    {
        isSingle = single;
    }

    public void setTotalAppUsedTime(boolean totalAppUsedTime)
    {
        isTotalAppUsedTime = totalAppUsedTime;
    }
}
