/*
 * Ad listener for the videos screen that, when an ad is closed, asks AdManager for another
 * interstitial on that activity and then starts MoreAppActivity from it.
 */
package app.action;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.MoreAppActivity;
import com.image.video.music.player.umplayer.Activity.VideosActivity;

public class VideosMoreAppAction extends AdListener {
    public final VideosActivity activity;

    public VideosMoreAppAction(VideosActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {

        AdManager.showInterstitialAd(this.activity, false);
        Intent intent = new Intent(this.activity, MoreAppActivity.class);
        this.activity.startActivity(intent);
    }
}
