package com.beldezo.kids.model;

/**
 * An entry of the parent's message board, kept as a Gson list by AppPreferences.storeParentMessage.
 */
public class ParentMessageBoard
{
}
