/*
 * Ad listener that, when an ad is closed, asks AdManager for another interstitial on the videos
 * screen. It then opens VideoViewActivity at the chosen position, along with that activity's
 * folder item list.
 */
package app.action;

import android.content.Intent;

import app.ads.AdManager;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.VideoViewActivity;
import com.image.video.music.player.umplayer.Activity.VideosActivity;

public class OpenVideoAction extends AdListener {
    public final VideosActivity activity;
    public final int position;

    public OpenVideoAction(VideosActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdClosed() {
        AdManager.showInterstitialAd(activity, false);
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("ITEM_POSITION", position);
        intent.putExtra("FOLDER_ITEMS", activity.folderItems);
        // Request code 100 is how VideosActivity can tell this player's result apart in its
        // onActivityResult.
        activity.startActivityForResult(intent, 100);
    }
}
