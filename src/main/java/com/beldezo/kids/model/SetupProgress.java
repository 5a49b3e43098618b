/*
 * Pairs a line of text with an integer request code; the constructor sets both, setters can
 * replace them later, and nothing checks either value.
 */
package com.beldezo.kids.model;

public class SetupProgress
{
    private String text;
    private int requestCode;

    public SetupProgress(String text, int requestCode)
    {
        this.text = text;
        this.requestCode = requestCode;
    }

    public int getRequestCode()
    {
        return requestCode;
    }

    public String getText()
    {
        return text;
    }

    public void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
