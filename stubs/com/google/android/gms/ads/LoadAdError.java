package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK class of this name: contacts no server. */
public class LoadAdError extends AdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
