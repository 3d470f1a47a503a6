/*
 * Turns notification button intents into playback commands on the shared player activity: a
 * play/pause toggle, next, and previous. Both skips wrap around the static adapter song list and
 * pass over an entry titled "shufflee". The current index is read from and written back to that
 * activity instance.
 */
package com.image.video.music.player.umplayer.Notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.adapter.SongAdapter;

import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;

public class NotificationService extends Service {

    public NotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means nothing can bind, so the service works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // Reads the index before any action check, so the activity's static instance must
            // already be set.
            int i = MusicPlayerActivity.instance.getCurrentIndex();
            String action = intent.getAction();

            if (action.equalsIgnoreCase("com.mypackage.ACTION_PAUSE_MUSIC")) {
                if (MusicPlayerActivity.isPlaying) {
                    MusicPlayerActivity.instance.pause();
                } else {
                    MusicPlayerActivity.instance.play();
                }
            } else if (action.equalsIgnoreCase("com.mypackage.ACTION_NEXT_MUSIC")) {

                // Skip over the shuffle placeholder entry
                if (SongAdapter.songs.get((i + 1) % (SongAdapter.songs.size())).title.equals("shufflee")) {
                    // With 5 songs, i=2 and index 3 the placeholder, i becomes 3 and index 4
                    // plays.
                    i = i + 1;
                }


                MusicPlayerActivity.instance.playSong((i + 1) % (SongAdapter.songs.size()));
                MusicPlayerActivity.instance.setCurrentIndex((i + 1) % (SongAdapter.songs.size()));
            } else if (action.equalsIgnoreCase("com.mypackage.ACTION_PREV_MUSIC")) {

                if (SongAdapter.songs.get((i - 1 + SongAdapter.songs.size()) % (SongAdapter.songs.size())).title.equals("shufflee")) {
                    // With 5 songs, i=3 and index 2 the placeholder, i becomes 2 and index 1
                    // plays.
                    i = i - 1;
                }

                int position;
                // Wraps to the last index. With 5 songs and i=0, position is 4; with i=-1 (the
                // placeholder is last), position is 3.
                if (i <= 0) {
                    position = SongAdapter.songs.size() - 1 + i;
                } else {
                    position = i - 1;
                }
                MusicPlayerActivity.instance.setCurrentIndex(position);
                MusicPlayerActivity.instance.playSong(position);
            }
        }
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

}
