package com.beldezo.kids.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room entity for the ReplyContact table: a contact that has been sent an auto reply.
 */
@Entity(tableName = "ReplyContact")
public class ReplyContacts
{
    /**
     * Room assigns an id on insert while this is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int replyId;
    private String fromContact;

    public ReplyContacts()
    {
    }

    public String getFromContact()
    {
        return fromContact;
    }

    public int getReplyId()
    {
        return replyId;
    }

    public void setFromContact(String fromContact)
    {
        this.fromContact = fromContact;
    }

    public void setReplyId(int replyId)
    {
        this.replyId = replyId;
    }
}
