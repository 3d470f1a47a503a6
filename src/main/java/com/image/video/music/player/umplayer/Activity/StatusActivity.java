/*
 * Lists the .mp4 and .gif files in a status media folder on external storage as a three-column
 * grid, newest first. The scan runs once, in onCreate, and fills the statuses list that the
 * adapter reads. Each of the two pull-to-refresh layouts rebuilds the activity with recreate(),
 * which runs the scan again. When nothing matches, the grid's refresh layout is hidden and the
 * second layout is shown in its place. A button launches the first of two package ids that is
 * installed, and back goes through AdHelper.onBack before finishing.
 */
package com.image.video.music.player.umplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.action.StatusAction;
import app.adapter.StatusVideoAdapter;
import app.ads.AdManager;
import app.media.data.MediaItem;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StatusActivity extends AppCompatActivity {

    public StatusVideoAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Filled only by the scan in onCreate. Because recreate() builds a fresh instance, each
     * refresh starts from an empty list.
     */
    public ArrayList<MediaItem> statuses = new ArrayList<>();

    @Override
    public void onBackPressed() {
        AdHelper.onBack();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        AdManager.showInterstitialAd(StatusActivity.this, false);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        Button button = findViewById(R.id.btnshow);

        swipeRefresh = findViewById(R.id.refreshView);
        // refreshView wraps the grid, and refreshView1 is the layout made visible when the scan
        // finds nothing.
        SwipeRefreshLayout swipelist = findViewById(R.id.refreshView1);

        ImageView back = findViewById(R.id.back);
        ImageView btngift = findViewById(R.id.gift);

        AdManager.loadBannerAd(StatusActivity.this, (LinearLayout) findViewById(R.id.llAdBanner));

        back.setOnClickListener(view -> onBackPressed());

        btngift.setOnClickListener(view -> {
            boolean ok = AdManager.showInterstitialAd(StatusActivity.this, true);
            if (ok) {
                AdManager.interstitialAd.setAdListener(new StatusAction(StatusActivity.this));
            } else {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection...", Toast.LENGTH_LONG).show();
            }
        });

        // Pull to Refresh: the screen is built again, which rescans the folder.
        swipelist.setOnRefreshListener(() -> {
            recreate();
            // Runs on the old instance right after recreate() is requested, so the spinner is
            // cleared before the new screen replaces it.
            swipelist.setRefreshing(false);
        });
        swipeRefresh.setOnRefreshListener(() -> {
            recreate();
            swipeRefresh.setRefreshing(false);
        });

        button.setOnClickListener(view -> {

            boolean isAppInstalled1;

            PackageManager packageManager = getApplicationContext().getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the catch doubles as the "not installed" branch.
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                isAppInstalled1 = true;
            } catch (PackageManager.NameNotFoundException e) {
                isAppInstalled1 = false;
            }

            if (isAppInstalled1) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(launchIntent);

            } else {

                boolean isAppInstalled;

                // Runs only when the first package id is absent, trying the second id before
                // falling back to the toast.
                PackageManager packageManager1 = getApplicationContext().getPackageManager();
                try {
                    packageManager1.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    isAppInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isAppInstalled = false;
                }
                if (isAppInstalled) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
                    startActivity(launchIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Install WhatsApp in your mobile for use this function...", Toast.LENGTH_LONG).show();
                }
            }
        });

        recyclerView.setHasFixedSize(true);

        Context mContext = getApplicationContext();
        // Three columns per row, so 7 files fill two full rows and leave one item on a third.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        File directory = new File(path);
        File[] files = directory.listFiles();

        // If the folder is missing or unreadable, listFiles returns null and the sort throws,
        // which the catch absorbs; statuses stays empty and the empty layout is shown.
        try {
            // The arguments are swapped so newer files sort first: times 2000 and 1000 compare as
            // (1000, 2000), giving -1 and putting the 2000 file ahead.
            Arrays.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));

            for (File file : files) {
                MediaItem video = new MediaItem();
                video.path = file.getAbsolutePath();
                video.name = file.getName();
                // Filtering after the sort keeps the newest-first order. The suffix test is
                // case-sensitive, so "a.MP4" is skipped.
                if (video.name.endsWith(".mp4") || video.name.endsWith(".gif")) {
                    statuses.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built even for an empty list, so the refresh call at the end can reach
        // adapter.
        adapter = new StatusVideoAdapter(this, statuses);

        if (statuses.isEmpty()) {
            swipelist.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.INVISIBLE);
        } else {
            // The grid gets the adapter only when there is something to show.
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so AdHelper.onBack runs just
                // as it does for the back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // Nothing is rescanned on resume; the list changes only through pull-to-refresh.
        super.onResume();
    }
}
