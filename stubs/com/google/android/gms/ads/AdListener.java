package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK (Google Mobile Ads is not served here): the ad listener; onAdClosed()
 * runs when an interstitial closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
