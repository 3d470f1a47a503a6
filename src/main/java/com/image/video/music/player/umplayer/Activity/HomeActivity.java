/*
 * Runs the app's main screen: a toolbar with a subtitle, a navigation drawer, and a content frame
 * whose fragment the drawer switches between home tabs, images, videos, music and status. Most
 * drawer and menu actions first call AdManager.showInterstitialAd. When it returns true, the real
 * action waits for an onAdClosed listener set on AdManager.interstitialAd; otherwise it runs at
 * once. onCreate loads and sorts audio tracks into the static SongAdapter.songs, then moves the
 * repository's album map into the static mediaGroups. A back press first closes an open drawer,
 * then starts an exit flow that depends on network availability.
 */
package com.image.video.music.player.umplayer.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import app.adapter.SongAdapter;
import app.media.data.AudioTrack;
import app.media.data.MediaLoader;
import app.media.ui.HomeTabsFragment;
import app.media.ui.ImagesFragment;
import app.media.ui.SongsFragment;
import app.media.ui.StatusFragment;
import app.media.ui.VideoFoldersFragment;
import app.ads.AdManager;

import com.google.android.material.navigation.NavigationView;
import com.image.video.music.player.umplayer.Notification.KillNotificationService;
import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Points at the most recently created HomeActivity, assigned in onCreate, so other code can
     * reach it statically.
     */
    @SuppressLint("StaticFieldLeak")
    public static HomeActivity instance;
    /**
     * Static, so it outlives any single activity. moveMediaToGroups clears it, then fills it.
     */
    public static ArrayList<ArrayList<AudioTrack>> mediaGroups = new ArrayList<>();
    public static int imagesCount = 0, imagePreviewCount = 0, videosCount = 0, videoViewCount = 0, musicPlayerCount = 0;

    /**
     * onCreate replaces this with the repository's own albumTracks map, not a copy. Emptying it in
     * moveMediaToGroups therefore also empties mediaRepository.albumTracks.
     */
    public HashMap<String, List<AudioTrack>> mediaMap = new HashMap<>();
    public MediaLoader mediaRepository;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * These stay null until onCreateOptionsMenu inflates the menu. Each of the four
     * fragment-switching drawer branches calls setVisible on both, hiding wsMenuItem and showing
     * giftMenuItem.
     */
    public MenuItem wsMenuItem, giftMenuItem;
    public Toolbar toolbar;
    /**
     * Double-back exit flag for the offline path of showExitDialog: set on the first press and
     * cleared 2000 ms later.
     */
    public boolean backPressedOnce = false;

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == R.id.nav_home) {
            // Home launches HomeActivity again through an intent instead of switching the fragment
            // like the other content items.
            startActivity(new Intent(this, HomeActivity.class));

        } else if (id == R.id.nav_image) {
            // When showInterstitialAd returns false, the fragment switch happens now. When it
            // returns true, the same switch, subtitle and menu visibility change run only after
            // the ad closes. Videos, music and status repeat this pattern.
            if (!AdManager.showInterstitialAd(this, true)) {
                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.content_frame, new ImagesFragment());
                    ft1.commit();
                    setToolbarSubtitle("Images");
                    wsMenuItem.setVisible(false);
                    giftMenuItem.setVisible(true);
            } else {
                // setAdListener replaces any listener set by an earlier selection, so only the
                // latest pending choice runs when the ad closes.
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        FragmentTransaction ft1 = HomeActivity.this.getSupportFragmentManager().beginTransaction();
                        ft1.replace(R.id.content_frame, new ImagesFragment());
                        ft1.commit();
                        setToolbarSubtitle("Images");
                        wsMenuItem.setVisible(false);
                        giftMenuItem.setVisible(true);
                    }
                });
            }

        } else if (id == R.id.nav_video) {
            if (!AdManager.showInterstitialAd(this, true)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, new VideoFoldersFragment());
                    ft.commit();
                    setToolbarSubtitle("Videos");
                    wsMenuItem.setVisible(false);
                    giftMenuItem.setVisible(true);
            } else {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        FragmentTransaction ft = HomeActivity.this.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, new VideoFoldersFragment());
                        ft.commit();
                        setToolbarSubtitle("Videos");
                        wsMenuItem.setVisible(false);
                        giftMenuItem.setVisible(true);
                    }
                });
            }

        } else if (id == R.id.nav_music) {
            if (!AdManager.showInterstitialAd(this, true)) {
                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.content_frame, new SongsFragment());
                    ft2.commit();
                    setToolbarSubtitle("Music");
                    wsMenuItem.setVisible(false);
                    giftMenuItem.setVisible(true);
            } else {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        FragmentTransaction ft2 = HomeActivity.this.getSupportFragmentManager().beginTransaction();
                        ft2.replace(R.id.content_frame, new SongsFragment());
                        ft2.commit();
                        setToolbarSubtitle("Music");
                        wsMenuItem.setVisible(false);
                        giftMenuItem.setVisible(true);
                    }
                });
            }

        } else if (id == R.id.nav_ws) {
            if (!AdManager.showInterstitialAd(this, true)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, new StatusFragment());
                ft.commit();
                setToolbarSubtitle("Status");
                wsMenuItem.setVisible(false);
                giftMenuItem.setVisible(true);
            } else {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        FragmentTransaction ft = HomeActivity.this.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, new StatusFragment());
                        ft.commit();
                        setToolbarSubtitle("Status");
                        wsMenuItem.setVisible(false);
                        giftMenuItem.setVisible(true);
                    }
                });
            }

        } else if (id == R.id.nav_pp) {
            // If no installed app handles ACTION_VIEW for the URL, startActivity throws
            // ActivityNotFoundException and a toast is shown instead.
            try {
                String url = "https://developer.example/p/privacy-policy-for-um-player-ultra.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(HomeActivity.this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_SHORT)
                        .show();
                anfe.printStackTrace();
            }

        } else if (id == R.id.nav_share) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Both the store link and the subject are built from getPackageName, so they
                // follow whatever package the build uses.
                String shareBody = "Download UM Player now to enjoy the Images, Videos, Music and WhatsApp Status in your phone :\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                String shareSub = "" + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share Via"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.nav_rate) {
            // The market scheme opens the store listing in an app registered for it; if none is
            // installed, the catch shows a toast.
            String url = "market://details?id=" + getPackageName();
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(HomeActivity.this, "unable to find application", Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.nav_exit) {
            showExitDialog();
        }

        // Runs for every item, including branches that only set an ad listener. Returning true
        // marks the item as selected in the drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AdManager.showInterstitialAd(this, false);

            //toolbar code
        toolbar = findViewById(R.id.toolbar);
        // Must come before setToolbarSubtitle, which requires getSupportActionBar to be non-null.
        setSupportActionBar(toolbar);
        //Toolbar end

            //navigation drawer code
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer and switches between the
        // two content-description strings as the drawer opens and closes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // sync the drawer indicator with the drawer's current state
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //Navigation End

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first content is the home tabs fragment, and the drawer's home item is checked below
        // to match.
        ft.replace(R.id.content_frame, new HomeTabsFragment());
        ft.commit();
        setToolbarSubtitle("Home");

        navigationView.setCheckedItem(R.id.nav_home);

        instance = this;
        mediaRepository = new MediaLoader(this);
        // SongAdapter.songs holds one blank AudioTrack while loadTracks runs, then is replaced by
        // the sorted track list.
        SongAdapter.songs = new ArrayList<>();
        SongAdapter.songs.add(new AudioTrack());
        ArrayList<AudioTrack> songs = mediaRepository.loadTracks();
        // Sorts in place by AudioTrack's compareTo before the list is published to SongAdapter.
        Collections.sort(songs);
        SongAdapter.songs = songs;
        // albumTracks is read after loadTracks has run. moveMediaToGroups then turns each album's
        // list into one entry of mediaGroups.
        mediaMap = mediaRepository.albumTracks;

        moveMediaToGroups();

        // Starts KillNotificationService each time this activity is created.
        startService(new Intent(this, KillNotificationService.class));

        //Loading Native ad
        AdManager.loadNativeAd(this, null, true);
    }

    /**
     * With a network, shows a full-screen transparent dialog with a native ad and rate, yes and no
     * buttons. Without one, a first back press shows a toast and a second press within 2000 ms
     * exits. Example offline: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the
     * toast twice.
     */
    public final void showExitDialog() {
        if (AdManager.isNetworkAvailable(this)) {
            final Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.exit_and_rate_dialog);
                // Native Ad
            LinearLayout adll = (LinearLayout) dialog.findViewById(R.id.nativeAdll);
            AdManager.loadNativeAd(this, adll, true);
            // adLoaded is read right after loadNativeAd is called, so the ad label is hidden only
            // if the flag is already true at that moment.
            if (AdManager.adLoaded) {
                dialog.findViewById(R.id.text_ad).setVisibility(View.GONE);
            }

            dialog.findViewById(R.id.bt_rate).setOnClickListener(view -> {
                final String app1 = "https://play.google.com/store/apps/details?id=";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app1 + getPackageName())));
                dialog.dismiss();
            });
            dialog.findViewById(R.id.bt_yes).setOnClickListener(view -> {
                dialog.dismiss();
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            });
            dialog.findViewById(R.id.bt_no).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } else {
            if (backPressedOnce) {
                AdHelper.onExit();
                finishAffinity();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                // A Handler built with no looper argument binds to the calling thread's looper,
                // here the main thread, so the reset runs on the UI thread.
                new Handler().postDelayed(() -> backPressedOnce = false, 2000);
            }
        }
    }

    public void setToolbarSubtitle(String subTitle){
        // requireNonNull throws NullPointerException here if getSupportActionBar() returns null,
        // instead of failing later.
        Objects.requireNonNull(getSupportActionBar()).setSubtitle(subTitle);
    }

    @Override
    public void onBackPressed()
    {
        // Looks the drawer up again instead of using the field; both refer to the same layout
        // view.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        else{
            showExitDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Keeps the items so the drawer handlers can change their visibility later.
        wsMenuItem = menu.findItem(R.id.action_ws);
        giftMenuItem = menu.findItem(R.id.action_gift);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Status opens StatusActivity, either now or after the interstitial closes, and consumes
        // the event by returning true.
        if (id == R.id.action_ws) {
            if (AdManager.showInterstitialAd(this, true)) {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        Intent intent= new Intent(HomeActivity.this, StatusActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else{
                startActivity(new Intent(this, StatusActivity.class));
            }
            return true;
        }
        else if(id== R.id.action_gift){
            if(AdManager.showInterstitialAd(this, true)) {
                AdManager.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdManager.showInterstitialAd(HomeActivity.this, false);
                        Intent intent= new Intent(HomeActivity.this, MoreAppActivity.class);
                        startActivity(intent);
                    }
                });
            }
            else {
                AdManager.showInterstitialAd(this, false);
                startActivity(new Intent(this, MoreAppActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces mediaGroups with every album list from mediaMap, removing each entry through the
     * iterator so the map ends empty. Order follows HashMap iteration, which is unspecified. Each
     * value must actually be an ArrayList, or the cast throws ClassCastException.
     */
    public void moveMediaToGroups(){
        // Because mediaMap ends empty, a second call without refilling it leaves mediaGroups empty
        // too.
        mediaGroups.clear();
        Iterator<Map.Entry<String, List<AudioTrack>>> itr = mediaMap.entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<String, List<AudioTrack>> entry = itr.next();
            mediaGroups.add((ArrayList<AudioTrack>) entry.getValue());
            itr.remove();
        }
    }
}
