package com.beldezo.kids.utils;

public interface GenricCallback {
    void onStart();
}
