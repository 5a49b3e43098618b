// Plain stand-in for the ads SDK's request (com.google.android.gms.ads.AdRequest); it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
