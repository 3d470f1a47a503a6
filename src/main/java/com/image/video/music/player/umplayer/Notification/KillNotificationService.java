/*
 * A started service that does nothing until the system reports that the app's task was removed. At
 * that point it cancels notification id 0, stops MusicPlayerActivity's shared player if one
 * exists, and stops itself.
 */
package com.image.video.music.player.umplayer.Notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;

/**
 * When the app's task is removed, cancels the player's notification (id 0) and stops the player.
 */
public class KillNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so it is not recreated after being killed; its only work happens in
        // onTaskRemoved.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        // The shared player is null when no song has been played yet.
        if (MusicPlayerActivity.mediaPlayer != null) {
            MusicPlayerActivity.mediaPlayer.stop();
        }
        stopSelf();
    }
}
