package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK class of this name: contacts no server. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
