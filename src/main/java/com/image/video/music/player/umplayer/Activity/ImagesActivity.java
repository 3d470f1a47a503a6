/*
 * Shows a grid of the images in one album, whose bucket name arrives as the "name" extra. onCreate
 * sets the title and starts LoadImagesTask, which clears the shared images list, fills it from the
 * external and internal MediaStore image tables, sorts it and then binds it to the grid in
 * onPostExecute. A grid click opens ImagePreview with the image path and album name. Interstitial
 * attempts on those clicks alternate through the static HomeActivity.imagePreviewCount, which
 * other screens can also change.
 */
package com.image.video.music.player.umplayer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MediaUtils;

import com.image.video.music.player.umplayer.R;
import app.action.ImagesMoreAppAction;
import app.action.OpenImagePreviewAction;
import app.adapter.ImageAdapter;
import app.ads.AdManager;
import app.util.MapKeyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ImagesActivity extends AppCompatActivity {

    public GridView galleryGridView;
    /**
     * Written by the background task and read by the adapter and the click handler, so it must
     * hold the finished list before onPostExecute binds it.
     */
    public ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
    public LoadImagesTask loadTask;
    public ImageView backButton,giftButton;
    public TextView titleView;
    /**
     * Doubles as the MediaStore bucket filter, so a bucket named "0" is queried as "0" even though
     * its title reads "Internal Storage".
     */
    public String albumName = "";

    @Override
    public void onBackPressed() {
        AdHelper.onBack();
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        AdManager.showInterstitialAd(ImagesActivity.this, false);

        galleryGridView = (GridView) findViewById(R.id.galleryGridView);
        backButton = findViewById(R.id.back);
        giftButton = findViewById(R.id.gift);
        titleView = findViewById(R.id.txtname);
        Intent i = getIntent();
        if (getIntent() != null) {
            albumName = i.getStringExtra("name");
            // The special value "0" changes only the displayed title, not the query.
            if (albumName.equals("0")){
                titleView.setText("Internal Storage");
            }else {
                titleView.setText(albumName);
            }
        }
        loadTask = new LoadImagesTask();
        loadTask.execute();

        AdManager.loadBannerAd(ImagesActivity.this, (LinearLayout) findViewById(R.id.llAdBanner));

        // Routed through onBackPressed so the toolbar arrow, the up action and the system back key
        // all end the same way.
        backButton.setOnClickListener(v -> onBackPressed());

        giftButton.setOnClickListener(v -> {
            // A true result hands the More Apps launch to ImagesMoreAppAction as the ad listener;
            // otherwise this click opens MoreAppActivity directly.
            if (AdManager.showInterstitialAd(ImagesActivity.this, true)) {
                AdManager.interstitialAd.setAdListener(new ImagesMoreAppAction(ImagesActivity.this));
            } else {
                AdManager.showInterstitialAd(ImagesActivity.this, false);
                startActivity(new Intent(ImagesActivity.this, MoreAppActivity.class));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the title logic from onCreate, so the title is reset from albumName on every
        // resume.
        if (albumName.equals("0")){
            titleView.setText("Internal Storage");
        }else {
            titleView.setText(albumName);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadImagesTask extends AsyncTask<String, String, String> {
        public ImagesActivity activity = ImagesActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before loading, so a repeated execute does not append
            // duplicates to the list.
            images.clear();
        }

        @Override
        public String doInBackground(String... strings) {
            // This local albumName shadows the field, which is why the queries below name
            // ImagesActivity.this.albumName explicitly.
            String absolutePathOfImage, albumName;
            final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final Uri uri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED};

            Cursor externalImages = getContentResolver().query(uri, projection, "bucket_display_name = ?", new String[]{ImagesActivity.this.albumName}, null);
            Cursor internalImages = getContentResolver().query(uri2, projection, "bucket_display_name = ?", new String[]{ImagesActivity.this.albumName}, null);
            // Rows come out external first, then internal; the later sort removes that ordering.
            Cursor cursor = new MergeCursor(new Cursor[]{externalImages, internalImages});
            while (cursor.moveToNext()) {
                absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                String date = MediaUtils.formatDate(dateModified);
                HashMap<String, String> image = MediaUtils.imageMap(albumName, absolutePathOfImage, dateModified, date, null);
                images.add(image);
            }
            // Closing the MergeCursor also closes both underlying query cursors.
            cursor.close();
            // Orders the list on each map's "timestamp" entry, as built by imageMap, in the
            // direction given by "dsc".
            Collections.sort(images, new MapKeyComparator("timestamp", "dsc"));

            return "";
        }

        @Override
        public void onPostExecute(String args) {
            ImageAdapter imageAdapter = new ImageAdapter(ImagesActivity.this, images);
            // A new adapter is built over the same list on each completed load.
            galleryGridView.setAdapter(imageAdapter);
            galleryGridView.setOnItemClickListener((adapterView, view, position, l) -> {
                Intent i;
                // Every other click tries to show an interstitial before the preview
                if (HomeActivity.imagePreviewCount == 0) {
                    HomeActivity.imagePreviewCount = 1;
                    // When this returns true, the click stops here and OpenImagePreviewAction
                    // receives the task and position to act on once the ad reports back. For
                    // example, with a counter of 0 this click sets it to 1 and tries an ad, and
                    // the next click finds 1, resets it to 0 and opens the preview directly.
                    if (AdManager.showInterstitialAd(ImagesActivity.this, true)) {
                        AdManager.interstitialAd.setAdListener(new OpenImagePreviewAction(LoadImagesTask.this, position));
                        return;
                    }
                    AdManager.showInterstitialAd(ImagesActivity.this, false);
                    i = new Intent(ImagesActivity.this, ImagePreview.class);
                } else {
                    i = new Intent(ImagesActivity.this, ImagePreview.class);
                    HomeActivity.imagePreviewCount = 0;
                }
                // These keys must match the ones MediaUtils.imageMap puts into each map.
                i.putExtra("path", images.get(position).get("path"));
                i.putExtra("name", images.get(position).get("album_name"));
                // The position indexes the sorted list, so it matches what the adapter shows only
                // while the list is not reloaded.
                startActivity(i);
            });
        }
    }

}
