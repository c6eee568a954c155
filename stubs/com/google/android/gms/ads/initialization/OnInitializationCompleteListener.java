package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK class of this name: contacts no server. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
