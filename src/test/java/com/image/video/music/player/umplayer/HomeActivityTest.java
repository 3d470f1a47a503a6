/*
 * Robolectric tests of the home screen: its tabs and banner, the song list order, drawer and
 * toolbar navigation, the exit dialog, the back-twice exit without network, and cleanup on task
 * removal. setUp clears the shared TestMedia and static media state, then seeds three songs into a
 * typed MediaStore. Each test starts HomeActivity through its full lifecycle and waits until no
 * images page shows its loading dialog. Drawer picks go through nav, which also settles the drawer
 * by hand because no frames are drawn.
 */
package com.image.video.music.player.umplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SongAdapter;
import app.adapter.TabPagerAdapter;
import app.ads.AdManager;
import app.media.data.AudioTrack;
import app.media.ui.ImagesFragment;
import app.media.ui.SongsFragment;
import app.media.ui.StatusFragment;
import app.media.ui.VideoFoldersFragment;
import com.google.android.gms.ads.BannerAdView;
import com.google.android.gms.ads.NativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.MoreAppActivity;
import com.image.video.music.player.umplayer.Activity.MusicPlayerActivity;
import com.image.video.music.player.umplayer.Activity.StatusActivity;
import com.image.video.music.player.umplayer.Notification.KillNotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Static state such as TestMedia's store and HomeActivity.mediaGroups keeps its values
        // between tests in one run, so it is cleared before seeding.
        TestMedia.reset();
        TestMedia.typedMediaStore();
        HomeActivity.mediaGroups.clear();
        // The titles are inserted out of alphabetical order and spread over two albums, A and B,
        // so the song sort and the group count can both be checked.
        String[][] songs = {{"Noon", "B"}, {"Morning", "A"}, {"Evening", "A"}};
        for (String[] s : songs) {
            // Each song is a 100-byte file under Music with modification time 1, plus title, album
            // and mime type as column name/value pairs.
            TestMedia.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TestMedia.file("Music", s[0] + ".wav", 100), 1,
                    "title", s[0], "album", s[1], "mime_type", "audio/wav");
        }
    }

    void start(boolean network) throws Exception {
        if (!network) {
            // With no active network, AdManager.isNetworkAvailable is false, so no interstitial
            // gets created or requested.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // setup() runs create, start, resume and makes the activity visible before the test goes
        // on.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loaded();
    }

    /** Waits for the image pages' folder loading to end. */
    void loaded() throws Exception {
        // Polls until no ImagesFragment is showing its loading dialog. This also passes at once
        // when no such fragment is attached.
        TestMedia.waitUntil(() -> home.getSupportFragmentManager().getFragments().stream().noneMatch(
                f -> f instanceof ImagesFragment && ((ImagesFragment) f).loadingDialog.isShowing()));
    }

    /** Opens the drawer, picks the item, runs a shown ad's close and checks the drawer closed. */
    void nav(int id) throws Exception {
        openDrawer();
        // Triggers the item through the menu's own dispatch, as a tap would.
        home.navigationView.getMenu().performIdentifierAction(id, 0);
        assertDrawerClosed();
    }

    void openDrawer() {
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        TestMedia.idle();
    }

    /** Robolectric draws no frames: runs the drawer's settle step as a frame would. */
    void assertDrawerClosed() throws Exception {
        // Advancing one second runs the posted drawer and ad-close work. computeScroll then
        // applies the drawer's settled position, which a drawn frame would normally do.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.drawerLayout.computeScroll();
        TestMedia.idle();
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // A drawer pick can swap the content to an images page, so the wait for folder loading is
        // repeated.
        loaded();
    }

    Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    String started() {
        Intent i = shadowOf(home).getNextStartedActivity();
        // Explicit intents report their class name and implicit ones report "action data",
        // matching the strings the tests build, such as a VIEW action followed by a market link.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    @Test
    public void homeShowsTabsBannerSongsAndStartsKillService() throws Exception {
        start(true);
        assertEquals("Home", home.getSupportActionBar().getSubtitle());
        ViewPager pager = home.findViewById(R.id.viewPager);
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<Fragment> pages = ((TabPagerAdapter) pager.getAdapter()).fragments;
        Class<?>[] types = {ImagesFragment.class, VideoFoldersFragment.class, SongsFragment.class};
        String[] titles = {"Images", "Videos", "Music"};
        // Each tab is selected in turn, and its page must have the expected type and title and be
        // on screen.
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            TestMedia.idle();
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertEquals(types[i], pages.get(i).getClass());
            assertTrue(pages.get(i).getView().isShown());
        }
        // A network was available, so AdManager put a banner into the banner container.
        assertTrue(((ViewGroup) home.findViewById(R.id.llAdBanner)).getChildAt(0) instanceof BannerAdView);
        List<String> titlesOf = new ArrayList<>();
        for (AudioTrack t : SongAdapter.songs) {
            titlesOf.add(t.title);
        }
        // Sorted by title, so the insertion order Noon, Morning, Evening comes out as Evening,
        // Morning, Noon.
        assertEquals(Arrays.asList("Evening", "Morning", "Noon"), titlesOf);
        assertTrue(home.mediaRepository.albumTracks.isEmpty());
        // The two groups match albums A and B.
        assertEquals(2, HomeActivity.mediaGroups.size());
        // Launch starts KillNotificationService.
        assertEquals(KillNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second HomeActivity must not add the groups again, so the count stays 2.
        assertEquals(2, HomeActivity.mediaGroups.size());
    }

    @Test
    public void drawerSwitchesScreens() throws Exception {
        start(true);
        nav(R.id.nav_home);
        // Picking Home restarts HomeActivity rather than swapping the content fragment.
        assertEquals(HomeActivity.class.getName(), started());
        int[] ids = {R.id.nav_image, R.id.nav_video, R.id.nav_music, R.id.nav_ws};
        Class<?>[] types = {ImagesFragment.class, VideoFoldersFragment.class, SongsFragment.class, StatusFragment.class};
        String[] subtitles = {"Images", "Videos", "Music", "Status"};
        for (int i = 0; i < ids.length; i++) {
            nav(ids[i]);
            assertEquals(types[i], content().getClass());
            assertEquals(subtitles[i], home.getSupportActionBar().getSubtitle());
            // On every content screen the status toolbar item is hidden and the gift item stays
            // visible.
            assertFalse(home.wsMenuItem.isVisible());
            assertTrue(home.giftMenuItem.isVisible());
        }
    }

    @Test
    public void drawerOpensLinksShareAndExit() throws Exception {
        start(true);
        nav(R.id.nav_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // From here on, startActivity fails for intents no installed app can resolve, so the next
        // two picks must show their error toasts.
        shadowOf(app).checkActivities(true);
        String pp = "https://developer.example/p/privacy-policy-for-um-player-ultra.html";
        String market = "market://details?id=" + app.getPackageName();
        nav(R.id.nav_pp);
        assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast());
        nav(R.id.nav_rate);
        assertEquals("unable to find application", ShadowToast.getTextOfLatestToast());
        for (String url : new String[] {pp, market}) {
            // Registers a viewer for each exact VIEW intent, so both links now resolve and
            // started() reports them as action plus data.
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = ri.activityInfo.name = "viewer";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), ri);
        }
        nav(R.id.nav_pp);
        assertEquals(Intent.ACTION_VIEW + " " + pp, started());
        nav(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW + " " + market, started());
        nav(R.id.nav_exit);
        // Exit from the drawer opens the confirm dialog instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).isShown());
    }

    @Test
    public void optionsMenuOpensStatusAndGiftAfterTheAd() throws Exception {
        start(true);
        home.toolbar.getMenu().performIdentifierAction(R.id.action_ws, 0);
        // Showing the interstitial leaves it unloaded, and nothing is started until the looper
        // runs. After that, StatusActivity opens.
        assertFalse(AdManager.interstitialAd.isLoaded());
        assertNull(shadowOf(home).getNextStartedActivity());
        TestMedia.idle();
        assertEquals(StatusActivity.class.getName(), started());
        home.toolbar.getMenu().performIdentifierAction(R.id.action_gift, 0);
        TestMedia.idle();
        // The gift item also waits on the looper. The MoreAppActivity it starts must show a native
        // ad, and its back button must finish it.
        MoreAppActivity more = TestMedia.next(home, MoreAppActivity.class);
        assertTrue(((ViewGroup) more.findViewById(R.id.nativeAdContainer)).getChildAt(0) instanceof NativeAdView);
        more.findViewById(R.id.back).performClick();
        assertTrue(more.isFinishing());
    }

    Dialog exitDialog(int button) {
        // With the drawer closed, back opens the exit dialog.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void backClosesDrawerThenAsksToExit() throws Exception {
        start(true);
        openDrawer();
        home.onBackPressed();
        assertDrawerClosed();
        // The back that closed the drawer must not open the exit dialog, so the latest dialog has
        // no yes button.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes));
        Dialog dialog = exitDialog(R.id.bt_no);
        // The exit dialog hosts a native ad and hides its text_ad view.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.nativeAdll)).getChildAt(0) instanceof NativeAdView);
        assertEquals(View.GONE, dialog.findViewById(R.id.text_ad).getVisibility());
        // No dismisses the dialog and keeps the app open.
        assertFalse(dialog.isShowing() || home.isFinishing());
        assertFalse(exitDialog(R.id.bt_rate).isShowing());
        // Rate dismisses the dialog and opens the app's store page as a VIEW intent.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + app.getPackageName(), started());
        exitDialog(R.id.bt_yes);
        // Yes finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkNoAdAndBackTwiceExits() throws Exception {
        start(false);
        // With no network, showInterstitialAd creates no ad even when asked to show, and returns
        // false.
        assertNull(AdManager.interstitialAd);
        assertFalse(AdManager.showInterstitialAd(home, true));
        assertNull(AdManager.interstitialAd);
        nav(R.id.nav_image);
        assertEquals(ImagesFragment.class, content().getClass());
        for (int i = 0; i < 2; i++) {
            home.onBackPressed();
            assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            ShadowToast.reset();
            // The first wait is 2 s, after which the second back still only toasts, so the window
            // has expired. The second wait is 1 s, which is inside the window, so the third back
            // finishes.
            ShadowLooper.idleMainLooper(2 - i, TimeUnit.SECONDS);
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void taskRemovalClearsNotificationAndStopsPlayer() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, new Notification.Builder(app, "player").build());
        // Gives the shadow player media for this path: 1000 ms long, with no preparation delay, so
        // prepare and start succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/song.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("/song.wav");
        player.prepare();
        player.start();
        // The service stops the player through this shared static field.
        MusicPlayerActivity.mediaPlayer = player;
        // Robolectric never removes tasks, so the callback is called directly on a created
        // service.
        Robolectric.buildService(KillNotificationService.class).create().get().onTaskRemoved(new Intent());
        assertEquals(0, shadowOf(nm).size());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }
}
