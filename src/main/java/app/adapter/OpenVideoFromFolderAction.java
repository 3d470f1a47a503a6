/*
 * Ad listener that, when an ad is closed, asks AdManager for another interstitial on the
 * StatusVideoAdapter's activity. It then opens VideoViewActivity at the stored position with the
 * adapter's video list. It uses the same extras keys as the videos screen but starts the player
 * without waiting for a result.
 */
package app.adapter;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.VideoViewActivity;

public class OpenVideoFromFolderAction extends AdListener {
    public final StatusVideoAdapter adapter;
    public final int position;

    public OpenVideoFromFolderAction(StatusVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onAdClosed() {

        AdManager.showInterstitialAd(adapter.activity, false);
        Intent intent = new Intent(this.adapter.activity, VideoViewActivity.class);
        intent.putExtra("ITEM_POSITION", position);
        // The adapter's video list is sent as the folder items, and the player picks the item at
        // ITEM_POSITION from it.
        intent.putExtra("FOLDER_ITEMS", this.adapter.videos);
        this.adapter.activity.startActivity(intent);
    }
}
