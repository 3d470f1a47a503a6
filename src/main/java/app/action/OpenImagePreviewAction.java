/*
 * Ad listener that, when an ad is closed, asks AdManager for another interstitial on the images
 * activity reached through the load task. It then opens ImagePreview for the image at the stored
 * position.
 */
package app.action;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.ImagePreview;
import com.image.video.music.player.umplayer.Activity.ImagesActivity;

public class OpenImagePreviewAction extends AdListener {
    public final int position;
    public final ImagesActivity.LoadImagesTask holder;

    /**
     * position must be a valid index into holder.activity.images when onAdClosed() runs.
     */
    public OpenImagePreviewAction(ImagesActivity.LoadImagesTask holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAdClosed() {
        // The activity is reached through the holder, so this runs against whichever activity the
        // load task was built for.
        AdManager.showInterstitialAd(this.holder.activity, false);
        Intent intent = new Intent(this.holder.activity, ImagePreview.class);
        // Both extras come from the same map row: its "path" is sent as "path", and its
        // "album_name" is sent under the key "name".
        intent.putExtra("path", this.holder.activity.images.get(position).get("path"));
        intent.putExtra("name", this.holder.activity.images.get(position).get("album_name"));
        this.holder.activity.startActivity(intent);
    }
}
