/*
 * Ad listener for the image preview screen that, once an ad is closed, asks AdManager for another
 * interstitial on that screen and then starts MoreAppActivity from it.
 */
package app.action;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.ImagePreview;
import com.image.video.music.player.umplayer.Activity.MoreAppActivity;

public class ImagePreviewMoreAppAction extends AdListener {
    public final ImagePreview preview;

    public ImagePreviewMoreAppAction(ImagePreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAdClosed() {
        // This call comes before the start of MoreAppActivity, so the ad request is made with the
        // preview screen still in front.
        AdManager.showInterstitialAd(preview, false);
        Intent intent = new Intent(this.preview, MoreAppActivity.class);
        preview.startActivity(intent);
    }
}
