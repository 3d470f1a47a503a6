/*
 * Lists songs from the shared SongAdapter.songs list in a vertical RecyclerView. As the Marker
 * callback passed to the adapter, it opens MusicPlayerActivity for a tapped position. Opens
 * alternate through HomeActivity.musicPlayerCount between trying an interstitial first and
 * starting straight away; every route sends the same index and val extras.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.adapter.SongAdapter;
import app.callback.Marker;
import app.media.data.AudioTrack;

import com.google.android.gms.ads.AdListener;

import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;
import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;

public class SongsFragment extends Fragment implements Marker {
    @SuppressLint({"StaticFieldLeak"})
    public static SongAdapter songAdapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.songs_fragment, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycleview);
        TextView textView = (TextView) inflate.findViewById(R.id.empty_message);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        Context context = getContext();
        // No query runs here: the rows are whatever SongAdapter.songs holds when the view is
        // built, so that list must be filled beforehand.
        ArrayList<AudioTrack> arrayList = SongAdapter.songs;
        songAdapter = new SongAdapter(context, arrayList, this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no songs the adapter is never attached and only the empty message shows, so songs
        // added later appear only after the view is rebuilt.
        if (songAdapter.getItemCount() > 0) {
            recyclerView.setAdapter(songAdapter);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override
    public void openPlayer(final int position) {
        Intent intent;
        // 0 means try an ad and set the counter to 1, and 1 means open directly and reset it to 0,
        // so an ad is tried on every other open.
        if (HomeActivity.musicPlayerCount == 0) {
            HomeActivity.musicPlayerCount = 1;
            // When this returns true, the player opens only from onAdClosed below; otherwise the
            // call repeats with false and the player opens at once.
            if (AdManager.showInterstitialAd(getActivity(), true)) {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent2;
                        int i;
                        AdManager.showInterstitialAd(SongsFragment.this.getActivity(), false);
                        // val is 0 for any position above 0 and 2 for position 0, while index is
                        // the tapped position itself. For example, tapping position 2 sends index
                        // 2 and val 0.
                        if (position > 0) {
                            // HomeActivity.instance is the Intent's context here, so it must be
                            // set whenever a song is opened.
                            intent2 = new Intent(HomeActivity.instance, MusicPlayerActivity.class);
                            i = 0;
                        } else {
                            intent2 = new Intent(HomeActivity.instance, MusicPlayerActivity.class);
                            i = 2;
                        }
                        SongsFragment.this.startActivity(intent2.putExtra("index", position).putExtra("val", i));
                    }
                });
                return;
            }
            AdManager.showInterstitialAd(getActivity(), false);
            if (position > 0) {
                intent = new Intent(HomeActivity.instance, MusicPlayerActivity.class).putExtra("index", position).putExtra("val", 0);
            } else {
                intent = new Intent(HomeActivity.instance, MusicPlayerActivity.class).putExtra("index", position).putExtra("val", 2);
            }
        } else {
            HomeActivity.musicPlayerCount = 0;
            if (position > 0) {
                intent = new Intent(HomeActivity.instance, MusicPlayerActivity.class).putExtra("index", position).putExtra("val", 0);
            } else {
                intent = new Intent(HomeActivity.instance, MusicPlayerActivity.class).putExtra("index", position).putExtra("val", 2);
            }
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
