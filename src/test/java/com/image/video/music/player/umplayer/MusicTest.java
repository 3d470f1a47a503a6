/*
 * Drives the music screens through Robolectric against a media store filled by songs(), which
 * writes three audio files, indexes them with title and artist tags and gives each a 65 s duration
 * for the shadow media player. The Music tab tests read rows, menus and filters from the home
 * screen's list. The player tests build the player screen over the static SongAdapter.songs list,
 * which the tab and the player share. Notification buttons are tested by replaying each action's
 * saved intent into NotificationService. Clicks that open screens are checked before and after the
 * main looper idles, since the screen starts only once queued work runs.
 */
package com.image.video.music.player.umplayer;

import static com.image.video.music.player.umplayer.TestMedia.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SongAdapter;
import app.ads.AdManager;
import app.media.data.AudioTrack;
import app.media.data.MediaLoader;
import app.media.ui.SongsFragment;
import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;
import com.image.video.music.player.umplayer.Notification.NotificationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Music: the Music tab, its row menu and filter, the player screen and the notification actions. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The Robolectric application, used for content URIs, media data sources and the notification
     * and popup shadows.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Files written by songs(), in insertion order, so files.get(1) is the Beta file.
     */
    List<File> files = new ArrayList<>();

    /**
     * Runs before every test so each starts from the same media state; tearDown repeats the reset
     * after each test.
     */
    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        TestMedia.typedMediaStore();
    }

    @After
    public void tearDown() {
        TestMedia.reset();
    }

    void songs() throws Exception {
        // Title and artist pairs: each even index is a title and the next entry is its artist,
        // giving Alpha/Ann, Beta/Alec and Gamma/Cal.
        String[] tags = {"Alpha", "Ann", "Beta", "Alec", "Gamma", "Cal"};
        for (int i = 0; i < tags.length; i += 2) {
            // Each file is 3072 bytes, which the properties dialog reports as "3 KB".
            File f = TestMedia.file("Music", tags[i] + ".mp3", 3072);
            TestMedia.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, f, 1, "title", tags[i], "artist", tags[i + 1]);
            // Registers a 65000 ms duration for the file's path so the shadow player can prepare
            // it; the player test's "01:05" total comes from this.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(f.getPath())), new ShadowMediaPlayer.MediaInfo(65000, 0));
            files.add(f);
        }
    }

    /**
     * Page 2 of the pager is the Music tab; idling lets its fragment load and bind the list before
     * the view is looked up.
     */
    RecyclerView musicTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestMedia.idle();
        return home.findViewById(R.id.recycleview);
    }

    @Test
    public void musicTabListsSongsAndTapsOpenPlayer() throws Exception {
        RecyclerView list = musicTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // With no songs indexed, the list gets no adapter and the empty message shows instead.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_message).getVisibility());

        songs();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = musicTab(home);
        // Each row contributes its title, its artist and the "More" label of its menu button.
        assertEquals("[Alpha, Ann, More, Beta, Alec, More, Gamma, Cal, More]", texts(list).toString());
        ImageView art = list.getChildAt(0).findViewById(R.id.imageView);
        assertEquals(R.drawable.track, shadowOf(art.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).performClick();
        // The tap only queues the start, so no activity has started until the looper idles.
        assertNull(shadowOf(home).getNextStartedActivity());
        TestMedia.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("index", -1));
        assertEquals(2, intent.getIntExtra("val", -1));
        list.getChildAt(2).performClick();
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("index", -1));
        assertEquals(0, intent.getIntExtra("val", -1));
    }

    /**
     * Opens a row's menu and clicks the popup entry at position item; the tests use 0 for
     * properties, 1 for delete and 2 for share.
     */
    void menu(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
    }

    @Test
    public void rowMenuShowsPropertiesDeletesAndShares() throws Exception {
        songs();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = musicTab(home);
        menu(list, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 is Beta; the dialog shows its title, its path and its 3072 bytes as 3 KB.
        assertEquals("[Beta, Location, " + files.get(1).getPath() + ", Size, 3 KB, OK]", texts(dialog.getWindow().getDecorView()).toString());

        menu(list, 1, 1);
        // Cancelling the delete dialog closes it and keeps all three rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.textCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        menu(list, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.textDelete).performClick();
        // Confirming removes the song from both the media store and the adapter, so Gamma moves up
        // to position 1.
        assertEquals(2, new MediaLoader(app).loadTracks().size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gamma", SongAdapter.songs.get(1).title);
        assertEquals("Beta Deleted.", ShadowToast.getTextOfLatestToast());

        menu(list, 0, 2);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        assertEquals(app.getPackageName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /**
     * Lists the titles in the static adapter list, including any placeholder entry.
     */
    static String titles() {
        List<String> out = new ArrayList<>();
        for (AudioTrack t : SongAdapter.songs) {
            out.add(t.title);
        }
        return out.toString();
    }

    @Test
    public void filterKeepsTitleOrArtistPrefixMatchesAfterShuffle() throws Exception {
        songs();
        musicTab(Robolectric.buildActivity(HomeActivity.class).setup().get());
        // Filtering runs off the main thread, so the test waits on the list size. "AL" keeps Alpha
        // by its title and Beta by its artist Alec, but not Gamma/Cal. The "shufflee" entry stays
        // in front in both the filtered and the unfiltered list.
        SongsFragment.songAdapter.getFilter().filter("AL");
        TestMedia.waitUntil(() -> SongAdapter.songs.size() == 3);
        assertEquals("[shufflee, Alpha, Beta]", titles());
        SongsFragment.songAdapter.getFilter().filter("");
        TestMedia.waitUntil(() -> SongAdapter.songs.size() == 4);
        assertEquals("[shufflee, Alpha, Beta, Gamma]", titles());
    }

    /**
     * Fills the shared list straight from the media store, with the "shufflee" placeholder in
     * front when asked. It then opens the player with index 0 and val 2, the extras a tap on the
     * Music tab's first row sends.
     */
    MusicPlayerActivity player(boolean shuffle) {
        SongAdapter.songs = new MediaLoader(app).loadTracks();
        if (shuffle) {
            SongAdapter.songs.add(0, new AudioTrack("shufflee"));
        }
        MusicPlayerActivity p = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtra("index", 0).putExtra("val", 2)).setup().get();
        TestMedia.idle();
        return p;
    }

    /**
     * The player posts its notification under id 0.
     */
    Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    String shown(MusicPlayerActivity p) {
        return p.songNameText.getText() + "/" + p.artistNameText.getText();
    }

    /** The live threads running the player screen's position polling. */
    static long pollers() {
        // Counts only threads with a frame whose class is exactly MusicPlayerActivity; frames from
        // its inner classes don't match.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(MusicPlayerActivity.class.getName()))).count();
    }

    @Test
    public void playerPlaysFollowsSkipsAndNotifies() throws Exception {
        songs();
        MusicPlayerActivity p = player(false);
        assertEquals("Alpha/Ann", shown(p));
        // 65000 ms is 1 min 5 s, shown as "01:05", and it is also the seek bar's maximum.
        assertEquals("01:05", p.totalTimeText.getText().toString());
        assertEquals(65000, p.seekBar.getMax());
        assertTrue(MusicPlayerActivity.mediaPlayer.isPlaying());
        Notification n = notification();
        assertEquals("Alpha", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Previous Pause Next", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);

        // Advancing the clock 61 s plays 61000 ms, which the polling shows as "01:01"; the wait
        // covers the update coming from another thread.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        TestMedia.waitUntil(() -> p.currentTimeText.getText().toString().equals("01:01"));
        assertEquals("01:01", p.currentTimeText.getText().toString());
        assertEquals(61, p.seekBar.getProgress() / 1000);

        p.findViewById(R.id.pause).performClick();
        assertFalse(MusicPlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, p.playButton.getVisibility());
        assertEquals(View.GONE, p.pauseButton.getVisibility());
        p.findViewById(R.id.play).performClick();
        assertTrue(MusicPlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, p.playButton.getVisibility());
        assertEquals(View.VISIBLE, p.pauseButton.getVisibility());

        MediaPlayer first = MusicPlayerActivity.mediaPlayer;
        // Five more seconds pass the 65 s end (61 + 5 = 66), so completion moves on to Beta and
        // the finished player ends.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Beta/Alec", shown(p));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer paused = MusicPlayerActivity.mediaPlayer;
        p.findViewById(R.id.pause).performClick();
        // Skipping while paused still ends the old player, and the next song is playing once the
        // looper idles.
        p.findViewById(R.id.next).performClick();
        assertEquals("Gamma/Cal", shown(p));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        TestMedia.idle();
        assertTrue(MusicPlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, p.playButton.getVisibility());
        assertEquals(View.VISIBLE, p.pauseButton.getVisibility());
        // Next from the last song wraps to the first, and Previous from the first wraps back to
        // the last.
        p.findViewById(R.id.next).performClick();
        assertEquals("Alpha/Ann", shown(p));
        p.findViewById(R.id.previous).performClick();
        assertEquals("Gamma/Cal", shown(p));
        assertEquals("Gamma", notification().extras.getString(Notification.EXTRA_TITLE));
        // After all the skips, only one polling thread is left running.
        Thread.sleep(1500);
        assertEquals(1, pollers());

        p.findViewById(R.id.gift).performClick();
        // The gift button starts loading an interstitial that is ready only after idling.
        assertFalse(AdManager.interstitialAd.isLoaded());
        TestMedia.idle();
        assertTrue(AdManager.interstitialAd.isLoaded());
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
    }

    /**
     * Replays the matching action's saved intent into a newly created NotificationService; a title
     * that matches no action does nothing beyond idling.
     */
    void action(String title) {
        for (Notification.Action a : notification().actions) {
            if (a.title.equals(title)) {
                Robolectric.buildService(NotificationService.class, shadowOf(a.actionIntent).getSavedIntent()).create().startCommand(0, 1);
            }
        }
        TestMedia.idle();
    }

    @Test
    public void notificationActionsToggleAndSkipShuffle() throws Exception {
        songs();
        MusicPlayerActivity p = player(true);
        assertEquals("Alpha/Ann", shown(p));
        // The "Pause" action toggles, so the second call resumes playback.
        action("Pause");
        assertFalse(MusicPlayerActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, p.playButton.getVisibility());
        action("Pause");
        assertTrue(MusicPlayerActivity.mediaPlayer.isPlaying());
        // With the placeholder first the list is [shufflee, Alpha, Beta, Gamma]. Previous from
        // Alpha wraps to Gamma at index 3, and Next wraps to Alpha at index 1, skipping the
        // placeholder.
        action("Previous");
        assertEquals("Gamma/Cal", shown(p));
        assertEquals(3, p.currentIndex);
        action("Next");
        assertEquals("Alpha/Ann", shown(p));
        assertEquals(1, p.currentIndex);
        // Moves the placeholder to the end, giving [Alpha, Beta, Gamma, shufflee]; Previous from
        // Alpha at index 0 still lands on Gamma, not the placeholder.
        SongAdapter.songs.add(SongAdapter.songs.remove(0));
        p.setCurrentIndex(0);
        action("Previous");
        assertEquals("Gamma/Cal", shown(p));
    }
}
