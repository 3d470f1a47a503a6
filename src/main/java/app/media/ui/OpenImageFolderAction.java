/*
 * Ad listener that opens the image folder at a saved grid position once the interstitial closes,
 * matching ImagesFragment's direct path. It reads the fragment's folders list at close time, so
 * that list must still hold the position.
 */
package app.media.ui;

import android.content.Intent;

import app.ads.AdManager;
import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.ImagesActivity;

public class OpenImageFolderAction extends AdListener {

    public final ImagesFragment fragment;
    public final int position;

    public OpenImageFolderAction(ImagesFragment fragment, final int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        AdManager.showInterstitialAd(fragment.getActivity(), false);
        Intent intent = new Intent(fragment.getContext(), ImagesActivity.class);
        intent.putExtra("name", fragment.folders.get(position).get("album_name"));

        fragment.startActivity(intent);
    }
}
