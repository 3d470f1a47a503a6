/*
 * Plays one track at a time from the shared SongAdapter.songs list and keeps the screen, a
 * media-style notification and a one-second progress loop in step with it. onCreate reads the
 * starting index from the intent and calls playSong, which swaps the static MediaPlayer, loads
 * cover art, reposts the notification and starts a thread that feeds positions to progressHandler.
 * The previous, next and completion paths all go back through playSong with a wrapped index. The
 * static mediaPlayer, isPlaying and instance fields are shared state, so a new instance of this
 * screen stops whatever the last one was playing.
 */
package com.image.video.music.player.umplayer.Activity;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import app.action.MusicPlayerAction;
import app.adapter.SongAdapter;
import app.ads.AdManager;
import app.media.data.AudioTrack;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.image.video.music.player.umplayer.Notification.NotificationService;
import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;

public class MusicPlayerActivity extends AppCompatActivity {

    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView songNameText;
    public TextView artistNameText;
    public ImageView playerImage;
    public ImageView giftButton;
    public ImageView pauseButton;
    public ImageView playButton;

    /**
     * Static so that a later instance of this activity can stop or release the previous player,
     * and so the progress thread can tell when its song has been replaced.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Position in songList of the playing track; next, previous, completion and the notification
     * all derive from it.
     */
    public int currentIndex;
    public int startValue;
    /**
     * Static flag read by showNotification to choose the pause or play icon, so pause and play set
     * it before reposting.
     */
    public static boolean isPlaying;
    @SuppressLint("StaticFieldLeak")
    public static MusicPlayerActivity instance;

    public MediaMetadataRetriever metadataRetriever;
    public ArrayList<AudioTrack> songList = new ArrayList<>();
    public MediaSessionCompat mediaSession;

    /**
     * id is both the index into SongAdapter.songs and the "index" extra, so tapping the
     * notification reopens this screen on the same track; "val" is 0 when id is above zero and 2
     * for the first track.
     */
    public void showNotification(final String title, String text, int id) {
        final Intent intent = new Intent(this, MusicPlayerActivity.class).putExtra("index", id);
        (id > 0 ? intent.putExtra("val", 0) : intent.putExtra("val", 2)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the one
        // existing content intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int actionIcon;
        actionIcon = isPlaying ? R.drawable.ic_pause : R.drawable.ic_play;
        Bitmap bitmap;
        metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(SongAdapter.songs.get(id).path);
        byte[] albumArt = metadataRetriever.getEmbeddedPicture();
        // When the file has no embedded picture, albumArt is null and reading its length throws,
        // so the catch falls back to the bundled track drawable.
        try {
            metadataRetriever.release();
            bitmap = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.track);
        }

        // The three actions sit at positions 0, 1 and 2, which are the indices
        // setShowActionsInCompactView shows in the collapsed view.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText("Song")
                .setLargeIcon(bitmap)
                .addAction(R.drawable.ic_skip_previous, "Previous", createActionIntent(3))
                .addAction(actionIcon, "Pause", createActionIntent(1))
                .addAction(R.drawable.ic_skip_next, "Next", createActionIntent(2))
                .setContentIntent(pendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mediaSession.getSessionToken()))
                .setSubText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means every call replaces the one notification in place instead of
        // stacking new ones.
        final int NOTIFICATION_ID = 0;
        final String NOTIFICATION_CHANNEL_ID = "10001";

        // Channels only exist from Android O, and creating a channel whose id already exists does
        // not create a second one, so calling this on every refresh is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(notificationChannel);
        }


        assert notificationManager != null;
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Maps 1, 2 and 3 to the pause, next and previous service actions and returns null for any
     * other code. Using the action number as the request code keeps the three pending intents
     * distinct; with one shared code, the later getService calls would return the same
     * PendingIntent.
     */
    public final PendingIntent createActionIntent(int action) {
        Intent intent = new Intent(this, NotificationService.class);
        switch (action) {
            case 1:
                // Pause
                intent.setAction("com.mypackage.ACTION_PAUSE_MUSIC");
                break;
            case 2:
                // Next
                intent.setAction("com.mypackage.ACTION_NEXT_MUSIC");
                break;
            case 3:
                // Prev
                intent.setAction("com.mypackage.ACTION_PREV_MUSIC");
                break;
            default:
                return null;
        }
        return PendingIntent.getService(this, action, intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        AdManager.showInterstitialAd(this, false);
        instance = this;


        seekBar = findViewById(R.id.seek);
        songNameText = findViewById(R.id.song_name);
        artistNameText = findViewById(R.id.artist_name);
        pauseButton = findViewById(R.id.pause);
        playButton = findViewById(R.id.play);
        LinearLayout parentLayout = findViewById(R.id.linear_layout);
        ImageView previous = findViewById(R.id.previous);
        ImageView next = findViewById(R.id.next);
        totalTimeText = findViewById(R.id.total_time);
        currentTimeText = findViewById(R.id.current_time);
        playerImage = findViewById(R.id.imageplayer);
        ImageView back = findViewById(R.id.back);
        giftButton = findViewById(R.id.gift);
        LinearLayout adBanner = findViewById(R.id.llAdBanner);
        AdManager.loadBannerAd(this, adBanner);
        mediaSession = new MediaSessionCompat(this, "tag");

        playButton.setVisibility(View.GONE);

        // Stops the player left by an earlier instance before playSong releases and replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        Bundle extras = getIntent().getExtras();
        currentIndex = extras.getInt("index");
        startValue = extras.getInt("val");
        int val = startValue;

        songList = SongAdapter.songs;
        // An entry with this title is skipped by moving one step forward, wrapping at the end of
        // the list.
        if (songList.get(currentIndex).title.equals("shufflee")) {
            currentIndex = (currentIndex + 1) % songList.size();
        }
        playSong(currentIndex);


        pauseButton.setOnClickListener(view -> pause());

        playButton.setOnClickListener(view -> play());

        previous.setOnClickListener(view -> {
            // Wraps backwards: with 5 songs, index 0 becomes 5 - 1 = 4, otherwise the index just
            // drops by one.
            currentIndex = ((currentIndex == 0) ? songList.size() : currentIndex) - 1;
            playSong(currentIndex);

        });

        next.setOnClickListener(view -> {

            // Wraps forwards: with 5 songs, index 4 becomes (4 + 1) % 5 = 0.
            currentIndex = (currentIndex + 1) % songList.size();
            playSong(currentIndex);
        });

        back.setOnClickListener((o) -> onBackPressed());

        // If the interstitial can be shown, a MusicPlayerAction is attached as its listener to
        // handle what follows the ad; otherwise the user gets a connection toast.
        giftButton.setOnClickListener((o) -> {
            if (AdManager.showInterstitialAd(MusicPlayerActivity.this, true)) {
                AdManager.interstitialAd.setAdListener(new MusicPlayerAction(MusicPlayerActivity.this));
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The old player is released and the static field set to null before the new one is created,
     * which also makes the previous song's progress thread see a different player and exit.
     */
    public void playSong(int index) {
        isPlaying = true;
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        String title = songList.get(index).title;
        String artist = songList.get(index).artist;

        songNameText.setText(title);
        artistNameText.setText(artist);

        try {
            // Cover art comes from the media store album-art URI built from the track's albumId,
            // with the track drawable as placeholder while loading and the same drawable loaded
            // directly if building the request throws.
            RequestBuilder<Drawable> request = Glide.with(getApplicationContext())
                    .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songList.get(index).albumId).toString());
            request.thumbnail(0.2F);
            request.centerCrop().placeholder(R.drawable.track).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(playerImage);
        } catch (Exception e) {
            RequestManager requestManager = Glide.with(this);
            Integer placeholder = R.drawable.track;
            requestManager.load(placeholder).into(playerImage);
        }
        // Posted before the new player exists, so the notification reflects the new title at once
        // using the isPlaying value set above.
        this.showNotification(title, artist, index);
        mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(songList.get(index).path));
        mediaPlayer.setOnPreparedListener(mp -> {
            String totalDuration = formatTime(mediaPlayer.getDuration());

            totalTimeText.setText(totalDuration);

            // The seek bar range is the duration in milliseconds, matching the positions the
            // progress thread posts and the values seekTo takes.
            seekBar.setMax(mediaPlayer.getDuration());

            mediaPlayer.start();
        });

        // Advances currentIndex and plays the next track when one finishes, wrapping to the first
        // after the last.
        mediaPlayer.setOnCompletionListener(mp -> playSong(currentIndex = (index + 1) % songList.size()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; programmatic setProgress calls from progressHandler pass
                // fromUser false and are ignored here.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    MusicPlayerActivity.this.seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Posts the position once per second to progressHandler, which updates the views on the
        // main thread. It rereads the static field each loop and exits once mediaPlayer no longer
        // holds this song's player.
        MediaPlayer songPlayer = mediaPlayer;
        Thread t = new Thread(() -> {
            while (true) {
                MediaPlayer player = mediaPlayer;
                if (player != songPlayer) {
                    return;
                }
                try {
                    if (player.isPlaying()) {
                        Message msg = new Message();
                        msg.what = player.getCurrentPosition();
                        progressHandler.sendMessage(msg);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    @Override
    public void onBackPressed() {
        AdHelper.onBack();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaSession.release();
    }


    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * isPlaying is cleared before showNotification so the notification switches its action icon to
     * play.
     */
    public void pause() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);

        isPlaying = false;
        mediaPlayer.pause();

        this.showNotification(songList.get(currentIndex).title, songList.get(currentIndex).artist, currentIndex);
    }

    public void play() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);

        isPlaying = true;
        mediaPlayer.start();

        this.showNotification(songList.get(currentIndex).title, songList.get(currentIndex).artist, currentIndex);
    }

    /**
     * Builds mm:ss with zero-padding: 125000 ms is 125 s, giving 2 minutes and 5 seconds, so
     * "02:05". Minutes are not capped at 59, so 6000000 ms gives "100:00".
     */
    public String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;


        String time = "";
        time = (minutes < 10) ? (time + "0") : time;
        time = time + minutes + ":";
        time = (seconds < 10) ? (time + "0") : time;
        time = time + seconds;

        return time;
    }

    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;

            seekBar.setProgress(currentPosition);

            String elapsedTime = formatTime(currentPosition);

            currentTimeText.setText(elapsedTime);

        }
    };
}
