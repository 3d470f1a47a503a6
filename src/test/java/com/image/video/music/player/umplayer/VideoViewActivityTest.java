/*
 * Drives the video list and the player together: a tap in the list starts the player with the
 * folder's items, the player's seek and volume listeners are fired by hand, and a closed player
 * must leave its position where the resumed list row shows it. Each test starts from
 * TestMedia.reset(), which clears static player and ad state, and uses one intent holding a single
 * 60000 ms item.
 */
package com.image.video.music.player.umplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.media.data.MediaItem;
import com.image.video.music.player.umplayer.Activity.VideoViewActivity;
import com.image.video.music.player.umplayer.Activity.VideosActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/** The video player: play, seek, the saved position shown in the list, and the volume bar. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    Intent intent = new Intent();
    MediaItem item = new MediaItem();

    @Before
    public void setUp() {
        TestMedia.reset();
        item.name = "a.mp4";
        item.path = "/sdcard/Movies/a.mp4";
        item.duration = 60000;
        item.folderName = "Movies";
        // The screens read FOLDER_ITEMS as a serializable list, so the item goes in as an
        // ArrayList; JUnit builds a new test object per test, so the extra is added once.
        intent.putExtra("FOLDER_ITEMS", new ArrayList<>(Collections.singletonList(item)));
    }

    @Test
    public void playsSeeksAndTheListShowsTheSavedPosition() {
        ActivityController<VideosActivity> list = Robolectric.buildActivity(VideosActivity.class, intent).setup();
        shadowOf(list.get().videoList).performItemClick(0);
        // The player is read from the started intents only after the main looper has run what the
        // tap posted.
        TestMedia.idle();
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        // Pausing the list here lets the later resume reload the saved position, as a return from
        // the player does.
        list.pause();
        VideoViewActivity p = player.get();
        ShadowVideoView video = shadowOf(p.videoView);
        assertEquals(item.path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The shadow never prepares by itself, so the duration is set and the prepared callback
        // fired by hand; 60000 ms shows as 01:00.
        video.setDuration(60000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("01:00", p.totalTimeText.getText().toString());

        // A user drag to 55000 ms must both seek the video and show 00:55 over it.
        shadowOf(p.seekBar).getOnSeekBarChangeListener().onProgressChanged(p.seekBar, 55000, true);
        assertEquals("00:55", p.seekTimeText.getText().toString());
        assertEquals(55000, p.videoView.getCurrentPosition());
        assertEquals(View.VISIBLE, p.seekTimeText.getVisibility());
        assertEquals(View.VISIBLE, p.seekOverlay.getVisibility());
        // One second of queued work hides the overlay and moves the current time and bar to the
        // seek.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, p.seekOverlay.getVisibility());
        assertEquals("00:55", p.currentTimeText.getText().toString());
        assertEquals(55000, p.seekBar.getProgress());

        p.onBackPressed();
        assertTrue(p.isFinishing());
        player.pause().stop().destroy();
        list.resume();
        TestMedia.idle();
        View row = list.get().videoList.getChildAt(0);
        // 55000 of the item's 60000 ms counts as watched, so the row shows the bar at 55000 and
        // the check.
        assertEquals(55000, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        assertTrue(row.findViewById(R.id.checkbox).isShown());
    }

    @Test
    public void volumeBarSetsTheStreamVolumeAndShowsItsPercent() {
        VideoViewActivity p = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(p.volumeSeekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(p.volumeSeekBar, 7, true);
        assertEquals(7, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Robolectric's music stream tops out at 15, so 7 shows as 7 * 100 / 15 = 46 with the
        // fraction dropped.
        assertEquals("46", p.volumeText.getText().toString());
        drag.onProgressChanged(p.volumeSeekBar, 0, true);
        assertEquals(0, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0", p.volumeText.getText().toString());
    }
}
