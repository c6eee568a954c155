package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK class of this name: contacts no server. */
public class RewardItem {
}
