/*
 * Plays one video chosen from a list passed in the starting intent, with a progress bar that
 * follows and seeks playback and a volume bar tied to the music stream. onCreate wires the views
 * and listeners, then starts playback. onResume starts the once-a-second updateTask on the handler
 * and onPause removes it. onPause then stores the current position keyed by the file path, so the
 * list can resume from it. The progress bar works in milliseconds, and its range is only set once
 * the video is prepared.
 */
package com.image.video.music.player.umplayer.Activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.action.VideoSeekTimeListener;
import app.action.VolumeSeekListener;
import app.media.data.MediaItem;
import app.util.PlayerUtils;

import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;

/**
 * Plays the FOLDER_ITEMS entry at ITEM_POSITION with seek and volume bars, and saves the position
 * reached for its path in "YOUR_PREF_NAME" when left.
 */
public class VideoViewActivity extends AppCompatActivity {

    public VideoView videoView;
    public SeekBar seekBar;
    public SeekBar volumeSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView seekTimeText;
    public TextView volumeText;
    public View seekOverlay;
    public View infoOverlay;
    public ImageView seekIcon;
    public AudioManager audioManager;
    public int maxVolume;
    /**
     * The last playback position read by updateTask, in milliseconds.
     */
    public int seekTime = 0;
    public MediaItem item;
    /**
     * Created while the activity is built, so it posts to the main thread, where updateTask may
     * touch the views.
     */
    public Handler handler = new Handler();

    // Runs once a second while the screen is resumed and keeps the bar and the time on the
    // playback.
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            seekTime = videoView.getCurrentPosition();
            seekBar.setProgress(seekTime);
            currentTimeText.setText(PlayerUtils.formatDuration(seekTime));
            // Reposting itself keeps the loop going until onPause removes it. The progress is in
            // ms to match the max set when the video is prepared.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // The list comes back untyped and is cast per item. ITEM_POSITION falls back to 0, and if
        // the list extra is missing, items is null and the next line throws.
        ArrayList items = (ArrayList) getIntent().getSerializableExtra("FOLDER_ITEMS");
        item = (MediaItem) items.get(getIntent().getIntExtra("ITEM_POSITION", 0));

        videoView = findViewById(R.id.videoView);
        seekBar = findViewById(R.id.seekBar);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        currentTimeText = findViewById(R.id.current_time);
        totalTimeText = findViewById(R.id.total_time);
        seekTimeText = findViewById(R.id.seekTimeText);
        volumeText = findViewById(R.id.volumeText);
        seekOverlay = findViewById(R.id.seekOverlay);
        infoOverlay = findViewById(R.id.infoOverlay);
        seekIcon = findViewById(R.id.seekIcon);

        // VolumeSeekListener uses the progress as the volume index, so the bar's max is maxVolume.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        seekBar.setOnSeekBarChangeListener(new VideoSeekTimeListener(this));

        // The duration is only known once the video is prepared, so the bar's max and the total
        // time are filled in here rather than in onCreate.
        videoView.setOnPreparedListener(mp -> {
            seekBar.setMax(videoView.getDuration());
            totalTimeText.setText(PlayerUtils.formatDuration(videoView.getDuration()));
        });
        videoView.setVideoPath(item.path);
        // VideoView accepts start before preparation and begins playing once the media is ready.
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // post rather than postDelayed, so the first refresh happens at once. Pairing this with
        // removeCallbacks in onPause keeps a resume from running two loops.
        handler.post(updateTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the task first means no refresh touches the views after the screen leaves the
        // foreground.
        handler.removeCallbacks(updateTask);
        // The video list reads this back through MediaUtils.savedPosition(context, path).
        getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE).edit().putInt(item.path, videoView.getCurrentPosition()).apply();
    }
}
