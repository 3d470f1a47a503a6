package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK (Google Mobile Ads is not served here): a native ad placeholder marked
 * "Ad" that loads at once with no network traffic.
 */
public class NativeAdView extends TextView {
    public NativeAdView(Context context) {
        super(context);
        setText("Ad");
        setTextSize(24);
        setGravity(Gravity.CENTER);
        setPadding(32, 32, 32, 32);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }

    public void load(Runnable onLoaded) {
        onLoaded.run();
    }
}
