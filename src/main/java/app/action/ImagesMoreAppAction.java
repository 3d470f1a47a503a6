/*
 * Ad listener for the images screen that, when an ad is closed, asks AdManager for another
 * interstitial on that activity and then starts MoreAppActivity from it.
 */
package app.action;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.ImagesActivity;
import com.image.video.music.player.umplayer.Activity.MoreAppActivity;

public class ImagesMoreAppAction extends AdListener {
    public final ImagesActivity activity;

    public ImagesMoreAppAction(ImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {

        // This call comes before the next screen starts, so it uses the images activity while that
        // activity is still in front.
        AdManager.showInterstitialAd(this.activity, false);
        Intent intent = new Intent(this.activity, MoreAppActivity.class);
        this.activity.startActivity(intent);
    }
}
