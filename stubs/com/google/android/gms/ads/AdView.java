package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the Google Mobile Ads SDK class of this name: contacts no server. */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a plain placeholder banner. */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
