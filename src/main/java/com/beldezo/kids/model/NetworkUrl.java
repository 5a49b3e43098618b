package com.beldezo.kids.model;

/**
 * A domain the parent listed for blocking; only an active entry is blocked. Stored with Gson by
 * AppPreferences.storeBlockedDomains.
 */
public class NetworkUrl
{
    private String url;
    private String title;
    private boolean active;

    public NetworkUrl(String url, String title, boolean active)
    {
        this.url = url;
        this.title = title;
        this.active = active;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
