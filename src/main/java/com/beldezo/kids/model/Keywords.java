package com.beldezo.kids.model;

/**
 * A suspicious-text keyword as the keyword list shows it.
 */
public class Keywords
{
    private String title;

    public Keywords(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
