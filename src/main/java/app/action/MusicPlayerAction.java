/*
 * Ad listener for the music player screen whose only work, when an ad is closed, is to ask
 * AdManager for another interstitial on that activity.
 */
package app.action;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;

public class MusicPlayerAction extends AdListener {
    public final MusicPlayerActivity activity;

    public MusicPlayerAction(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdManager.showInterstitialAd(activity, false);
    }
}
