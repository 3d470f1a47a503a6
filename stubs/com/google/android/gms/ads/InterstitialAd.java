package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK (Google Mobile Ads is not served here): an interstitial that loads at
 * once with no network traffic and, once shown, tells its listener it closed.
 */
public class InterstitialAd {
    public AdListener listener;
    public boolean loaded;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Posts the close to the main looper, as callers register the listener after show(). */
    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
