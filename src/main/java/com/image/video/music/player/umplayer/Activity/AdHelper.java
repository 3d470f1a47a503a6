package com.image.video.music.player.umplayer.Activity;

import app.ads.AdManager;

/**
 * Clears the shared interstitial's state when a screen is left or the app exits.
 */
public class AdHelper {

    /**
     * Drops the listener a leaving screen may have left, so it never fires for a finished screen.
     */
    public static void onBack() {
        if (AdManager.interstitialAd != null) {
            AdManager.interstitialAd.setAdListener(null);
        }
    }

    /**
     * Also releases the interstitial and clears adLoaded.
     */
    public static void onExit() {
        onBack();
        AdManager.interstitialAd = null;
        AdManager.adLoaded = false;
    }
}
