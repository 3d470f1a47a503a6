package app.action;

import app.ads.AdManager;

import c.c.b.a.a.b_2;

import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;

/**
 * Only requests an interstitial from the music player and starts no screen.
 */
public class MusicPlayerAction extends b_2 {
    public final MusicPlayerActivity activity;

    public MusicPlayerAction(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        AdManager.showInterstitialAd(activity, false);
    }
}
