/*
 * Holds a user's online flag and last-seen time; the constructor takes lastSeen first and isOnline
 * second, the reverse of the field order.
 */
package com.beldezo.kids.model;

public class UserStatus {

    boolean isOnline;
    long lastSeen;

    public long getLastSeen() {
        return lastSeen;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public UserStatus(long lastSeen, boolean isOnline) {
        this.lastSeen = lastSeen;
        this.isOnline = isOnline;
    }
}
