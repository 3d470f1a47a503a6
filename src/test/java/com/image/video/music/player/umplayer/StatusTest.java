/*
 * Tests the WhatsApp status browser, opened from the home menu, from the drawer or directly. Its
 * input is files created with set modification times in the WhatsApp/Media/.Statuses folder. Only
 * mp4 and gif files are listed, newest first. An empty folder shows a separate layout whose button
 * opens an installed WhatsApp package. Packages are faked through the shadow package manager, and
 * pull-to-refresh calls the layout's listener directly.
 */
package com.image.video.music.player.umplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StatusVideoAdapter;
import app.media.data.MediaItem;
import app.media.ui.StatusFragment;
import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.StatusActivity;
import com.image.video.music.player.umplayer.Activity.VideoViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * Shadow of the app's package manager, used to fake installed packages.
     */
    final ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @Before
    public void setUp() {
        TestMedia.reset();
    }

    static void status(String name, long ms) throws Exception {
        // Creates a zero-byte file; only its name and modification time matter to the listing.
        TestMedia.file("WhatsApp/Media/.Statuses", name, 0).setLastModified(ms);
    }

    static List<String> names(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        items.forEach(m -> out.add(m.name));
        return out;
    }

    /**
     * Registers pkg with a single activity, pkg + ".Main"; without a filter it gets a launcher
     * filter, so it can be opened as an app.
     */
    void install(String pkg, IntentFilter filter) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        if (filter == null) {
            filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        pm.addIntentFilterForActivity(c, filter);
    }

    static String started(Activity a) {
        // Package of the next started intent; the button opens WhatsApp by package.
        return shadowOf(a).getNextStartedActivity().getPackage();
    }

    /** Pulls to refresh: the listener is private and only a drawn animation calls it, so it is read by reflection. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Set first so the assertion below shows the refresh handler turns it off again.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        assertFalse(layout.isRefreshing());
        // Idling lets the rescan rebuild the list.
        TestMedia.idle();
    }

    static List<String> shown(View screen) {
        // Names in the adapter's current videos list.
        return names(((StatusVideoAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).videos);
    }

    @Test
    public void menuListsMp4AndGifNewestFirstInThreeColumns() throws Exception {
        status("old.mp4", 1000000);
        status("new.gif", 3000000);
        // skip.jpg is the newest but is not listed; the rest sort by time: new.gif (3,000,000 ms),
        // mid.mp4 (2,000,000), old.mp4 (1,000,000).
        status("skip.jpg", 4000000);
        status("mid.mp4", 2000000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_ws);
        TestMedia.idle();
        // The menu item starts StatusActivity, which TestMedia.next returns from the home screen's
        // started intents.
        StatusActivity a = TestMedia.next(home, StatusActivity.class);
        TestMedia.idle();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("new.gif", "mid.mp4", "old.mp4"), names(((StatusVideoAdapter) rv.getAdapter()).videos));
        assertEquals(3, rv.getChildCount());
        // Three columns, so the three tiles fill one row.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
    }

    @Test
    public void emptyFolderShowsEmptyLayoutOpensWhatsAppAndPullRescans() throws Exception {
        ActivityController<StatusActivity> screen = Robolectric.buildActivity(StatusActivity.class).setup();
        StatusActivity a = screen.get();
        SwipeRefreshLayout empty = a.findViewById(R.id.refreshView1);
        // With no statuses, the empty layout shows and the list's layout is hidden, with no
        // adapter set.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, a.swipeRefresh.getVisibility());
        assertNull(((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter());
        View open = a.findViewById(R.id.btnshow);
        open.performClick();
        // With no WhatsApp package installed, the button only shows a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Install WhatsApp"));
        install("com.whatsapp.w4b", null);
        open.performClick();
        // With only the business package installed, that package is opened.
        assertEquals("com.whatsapp.w4b", started(a));
        install("com.whatsapp", null);
        open.performClick();
        // Once both packages are installed, com.whatsapp is the one opened.
        assertEquals("com.whatsapp", started(a));

        status("a.mp4", 1000000);
        // Pulling the empty layout rescans and now finds a.mp4.
        pull(empty);
        assertEquals(Arrays.asList("a.mp4"), shown(screen.get().getWindow().getDecorView()));
        status("b.gif", 2000000);
        // The second pull uses the list's own layout, and the newer b.gif comes first.
        pull(screen.get().swipeRefresh);
        assertEquals(Arrays.asList("b.gif", "a.mp4"), shown(screen.get().getWindow().getDecorView()));
    }

    @Test
    public void tileShowsThumbnailSharesAndPlays() throws Exception {
        status("a.gif", 2000000);
        status("b.mp4", 1000000);
        StatusActivity a = Robolectric.buildActivity(StatusActivity.class).setup().get();
        TestMedia.idle();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Position 0 is a.gif, the newer file.
        StatusVideoAdapter.StatusViewHolder tile = (StatusVideoAdapter.StatusViewHolder) rv.findViewHolderForAdapterPosition(0);
        // The thumbnail loads in the background, so the test waits for it.
        TestMedia.waitUntil(() -> tile.thumbnail.getDrawable() != null);
        assertTrue(tile.thumbnail.getDrawable() != null);

        tile.shareButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName(), uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.gif"));

        // From here, starting an intent that no activity resolves throws, as on a device; the
        // upload button shows that as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tile.uploadButton.performClick();
        assertEquals("Application can't handle this request.", ShadowToast.getTextOfLatestToast());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "video/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.whatsapp", send);
        tile.uploadButton.performClick();
        Intent wa = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp video/*", wa.getPackage() + " " + wa.getType());
        assertEquals(uri, wa.getParcelableExtra(Intent.EXTRA_STREAM));

        ((StatusVideoAdapter.StatusViewHolder) rv.findViewHolderForAdapterPosition(1)).playButton.performClick();
        // Play on the second tile queues the start. After idling, VideoViewActivity gets position
        // 1 and the activity's whole statuses list.
        assertNull(shadowOf(a).getNextStartedActivity());
        TestMedia.idle();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("ITEM_POSITION", -1));
        assertEquals(a.statuses, play.getSerializableExtra("FOLDER_ITEMS"));
    }

    @Test
    public void drawerShowsStatusFragment() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Picking the drawer's status entry puts a StatusFragment in the content frame.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_ws, 0);
        TestMedia.idle();
        StatusFragment f = (StatusFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View v = f.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.refreshView1).getVisibility());
        install("com.whatsapp.w4b", null);
        v.findViewById(R.id.btnshow).performClick();
        assertEquals("com.whatsapp.w4b", started(home));

        status("old.mp4", 1000000);
        // skip.png is the newest but is neither mp4 nor gif, so only old.mp4 is found.
        status("skip.png", 3000000);
        pull(v.findViewById(R.id.refreshView1));
        assertEquals(Arrays.asList("old.mp4"), shown(f.getView()));
        status("new.gif", 2000000);
        // Pulls the fragment's list layout this time; new.gif at 2,000,000 ms comes before
        // old.mp4.
        pull(f.refreshLayout);
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("new.gif", "old.mp4"), shown(f.getView()));
        assertEquals(2, rv.getChildCount());
    }
}
