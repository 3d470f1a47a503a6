/*
 * Checks the Videos tab fragment and the folder screen over a media store answering only video
 * rows, seeded with three files in Movies and one in a folder named 0. A bare AppCompatActivity
 * hosts the fragment; row taps and popup menu picks drive it, dialog and toast texts are read
 * back, and videoRows() counts what the store still holds after deletes. Screens behind an
 * interstitial are expected to start only after the main looper runs.
 */
package com.image.video.music.player.umplayer;

import static com.image.video.music.player.umplayer.TestMedia.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.media.data.MediaItem;
import app.media.ui.VideoFoldersFragment;
import com.image.video.music.player.umplayer.Activity.VideoViewActivity;
import com.image.video.music.player.umplayer.Activity.VideosActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The Videos tab, its folder menu, the folder screen and its row menu, over video rows in the media store. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    File a;
    ActivityController<AppCompatActivity> host;
    VideoFoldersFragment tab;

    @Before
    public void setUp() {
        TestMedia.reset();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        tab = new VideoFoldersFragment();
        // Installed per test after reset, so video table queries and table-wide deletes by
        // selection behave as on a device.
        TestMedia.typedMediaStore();
    }

    void rows() throws Exception {
        // Durations are in ms: a's 3725000 is 1 h 2 min 5 s, shown as 01:02:05; Movies totals
        // 3850000 ms, 01:04:10, and 4096 bytes, 4 KB.
        a = video("Movies", "a.mp4", 1024, 3725000);
        video("Movies", "b.mp4", 2048, 120000);
        video("Movies", "c.mp4", 1024, 5000);
        // The tab is expected to list this folder, named 0, as Internal Storage.
        video("0", "d.mp4", 512, 60000);
    }

    File video(String folder, String name, int bytes, int duration) throws Exception {
        File f = TestMedia.file(folder, name, bytes);
        // Every row gets the same modified time of 1 second; the duration goes in as an extra
        // column pair.
        TestMedia.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, f, 1, "duration", duration);
        return f;
    }

    void openTab() {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TestMedia.idle();
    }

    VideosActivity openFolder() throws Exception {
        openTab();
        shadowOf(tab.folderList).performItemClick(0);
        return TestMedia.next(host.get(), VideosActivity.class);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /**
     * Taps the row's option button, then picks an entry by index from the ListView inside the
     * latest popup window.
     */
    static void menu(ListView list, int row, int button, int pick) {
        list.getChildAt(row).findViewById(button).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(pick);
    }

    static int videoRows() {
        // Goes through the content resolver, so the typed provider shapes the answer; the try
        // closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void videosTabListsFoldersAndOpensOne() throws Exception {
        openTab();
        assertEquals(View.VISIBLE, tab.emptyMessage.getVisibility());
        assertFalse(tab.folderList.isShown());
        // With the store answering null, a resume must still leave the empty message up rather
        // than fail.
        TestMedia.storeDown = true;
        host.pause().resume();
        assertEquals(View.VISIBLE, tab.emptyMessage.getVisibility());
        TestMedia.storeDown = false;
        rows();
        // The tab reloads on resume, so new rows appear only after a pause, a resume and a looper
        // run.
        host.pause().resume();
        TestMedia.idle();
        assertFalse(tab.emptyMessage.isShown());
        assertEquals(Arrays.asList("Movies", "3 videos", "More", "Internal Storage", "1 video", "More"), texts(tab.folderList));
        // With showInterstitialAd called first, the first tap opens nothing until the main looper
        // runs; the second tap, on row 1, starts its folder at once.
        AdManager.showInterstitialAd(host.get(), false);
        shadowOf(tab.folderList).performItemClick(0);
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        TestMedia.idle();
        IntentForResult open = shadowOf(host.get()).getNextStartedActivityForResult();
        // The host's record may carry fragment bits above the low 16, so only those low 16 are
        // compared with 100.
        assertEquals(100, open.requestCode & 0xffff);
        assertEquals(VideosActivity.class.getName(), open.intent.getComponent().getClassName());
        List<MediaItem> items = (List<MediaItem>) open.intent.getSerializableExtra("FOLDER_ITEMS");
        assertEquals("a.mp4", items.get(0).name);
        assertEquals(3, items.size());
        shadowOf(tab.folderList).performItemClick(1);
        items = (List<MediaItem>) shadowOf(host.get()).getNextStartedActivity().getSerializableExtra("FOLDER_ITEMS");
        assertEquals("d.mp4", items.get(0).name);
    }

    @Test
    public void folderMenuShowsPropertiesAndDeletesOnlyWhenConfirmed() throws Exception {
        rows();
        openTab();
        menu(tab.folderList, 0, R.id.foption, 0);
        List<String> t = dialogTexts();
        // Location is the folder's parent path, and time and size are Movies' totals; the count
        // line is checked only by prefix.
        assertEquals(Arrays.asList("Movies", "Location", a.getParentFile().getParent(), "Duration", "01:04:10", "Size", "4 KB", "Videos"), t.subList(0, 8));
        assertTrue(t.get(8).startsWith("3 video"));
        dialog().findViewById(R.id.ok_button).performClick();
        assertFalse(dialog().isShowing());
        menu(tab.folderList, 0, R.id.foption, 1);
        assertEquals("Do you really want to delete all videos of Movies folder?", dialogTexts().get(0));
        // Cancel must close the dialog and keep all 4 rows; only Delete removes the three Movies
        // rows, leaving d.mp4.
        dialog().findViewById(R.id.textCancel).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(4, videoRows());
        menu(tab.folderList, 0, R.id.foption, 1);
        dialog().findViewById(R.id.textDelete).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(1, videoRows());
        TestMedia.idle();
        assertEquals(Arrays.asList("Internal Storage", "1 video", "More"), texts(tab.folderList));
    }

    @Test
    public void videosScreenShowsTheFolderWithWatchedProgress() throws Exception {
        rows();
        // Saved positions are keyed by file path: a at 1800000 of 3725000 ms is expected without
        // the watched check, b at 110000 of 120000 with it.
        RuntimeEnvironment.getApplication().getSharedPreferences("YOUR_PREF_NAME", 0).edit().putInt(a.getPath(), 1800000)
                .putInt(a.getParent() + "/b.mp4", 110000).apply();
        VideosActivity v = openFolder();
        assertEquals("Movies", v.titleText.getText().toString());
        View row = v.videoList.getChildAt(0);
        // Size shows bytes as whole KB, so 1024 is 1 KB.
        assertEquals(Arrays.asList("a.mp4", "Size: 1 KB", "01:02:05", "Watched", "More"), texts(row));
        assertEquals(1800000, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        assertFalse(row.findViewById(R.id.checkbox).isShown());
        assertTrue(v.videoList.getChildAt(1).findViewById(R.id.checkbox).isShown());
        v.backButton.performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void rowMenuShowsPropertiesDeletesAndShares() throws Exception {
        rows();
        VideosActivity v = openFolder();
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        menu(v.videoList, 0, R.id.option, 0);
        assertEquals(Arrays.asList("a", "Name", "a.mp4", "Location", a.getPath(), "Duration", "01:02:05", "Size", "1 KB",
                "Resolution", "1920 x 1080", "OK"), dialogTexts());
        dialog().findViewById(R.id.ok_button).performClick();
        menu(v.videoList, 0, R.id.option, 1);
        // Without the write permission, Delete only asks for it and opens no dialog; after the
        // grant the same pick shows the confirm.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(v).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(dialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(v.videoList, 0, R.id.option, 1);
        assertEquals("Do you really want to delete this video?", dialogTexts().get(0));
        dialog().findViewById(R.id.textDelete).performClick();
        // Deleting a leaves 3 rows in the store and 2 in this folder's list, and its toast names
        // the file.
        assertEquals(3, videoRows());
        assertEquals(2, v.videoList.getAdapter().getCount());
        assertEquals("a.mp4 Deleted.", ShadowToast.getTextOfLatestToast());
        TestMedia.idle();
        menu(v.videoList, 0, R.id.option, 2);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("b.mp4"));
    }

    @Test
    public void tapPlaysTheVideoAndAnOkReplyMovesTheTaskBack() throws Exception {
        rows();
        VideosActivity v = openFolder();
        // The player is expected only after the looper runs, while the next tap, on row 2, starts
        // at once; the intent carries the tapped position and all 3 folder items.
        shadowOf(v.videoList).performItemClick(1);
        assertNull(shadowOf(v).getNextStartedActivity());
        TestMedia.idle();
        IntentForResult play = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(100, play.requestCode);
        assertEquals(VideoViewActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1, play.intent.getIntExtra("ITEM_POSITION", 0));
        assertEquals(3, ((List<?>) play.intent.getSerializableExtra("FOLDER_ITEMS")).size());
        shadowOf(v.videoList).performItemClick(2);
        assertEquals(2, shadowOf(v).getNextStartedActivity().getIntExtra("ITEM_POSITION", 0));
        // An OK result from the player must move the task to the back.
        shadowOf(v).receiveResult(play.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(v).isTaskMovedToBack());
    }
}
