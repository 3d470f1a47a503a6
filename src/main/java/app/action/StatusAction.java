package app.action;

import app.ads.AdManager;

import c.c.b.a.a.b_2;

import com.image.video.music.player.umplayer.Activity.StatusActivity;

/**
 * Only requests an interstitial from the status screen and starts no screen.
 */
public class StatusAction extends b_2 {
    public final StatusActivity activity;

    public StatusAction(StatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        AdManager.showInterstitialAd(activity, false);
    }
}
