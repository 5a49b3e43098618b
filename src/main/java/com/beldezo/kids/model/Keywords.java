package com.beldezo.kids.model;

/**
 * A suspicious-text keyword as the keyword list shows it.
 */
public class Keywords
{
    private String title;

    public String getTitle()
    {
        return title;
    }
}
