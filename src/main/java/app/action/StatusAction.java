/*
 * Ad listener for the status screen that only asks AdManager for another interstitial on that
 * activity once an ad is closed.
 */
package app.action;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.StatusActivity;

public class StatusAction extends AdListener {
    public final StatusActivity activity;

    public StatusAction(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdManager.showInterstitialAd(activity, false);
    }
}
