/*
 * Shows the videos of one folder, taken from the "FOLDER_ITEMS" extra, as a list and opens a
 * tapped video in VideoViewActivity. That activity receives the tapped index and the whole list.
 * Each row's overflow menu arrives through the VideoAdapter callback onItemClick and offers
 * properties, delete and share by index 0, 1 and 2. Delete removes the MediaStore row first, then
 * the entry in folderItems. The adapter was built on that same list, so notifyDataSetChanged is
 * enough to refresh the rows. Opening a video alternates with HomeActivity.videoViewCount between
 * trying an interstitial and opening directly. A RESULT_OK reply to request 100 sends the whole
 * task to the back.
 */
package com.image.video.music.player.umplayer.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ShareCompat;

import app.action.OpenVideoAction;
import app.action.VideosMoreAppAction;
import app.adapter.VideoAdapter;
import app.ads.AdManager;
import app.media.data.MediaItem;
import app.util.PlayerUtils;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideosActivity extends AppCompatActivity implements VideoAdapter.OnVideoClickListener {

    public VideoAdapter adapter;

    public ListView videoList;
    /**
     * Set from the first item's folderName. The value "0" is shown as "Internal Storage".
     */
    public String folderName = "";
    /**
     * Holds the first visible row, captured just before a delete. onCreate restores it as the
     * selection only when it lies in 1..size-1.
     */
    public int savedPosition = 0;
    /**
     * A raw list of MediaItem. The adapter reads it, and each video launch passes it along as an
     * extra.
     */
    public ArrayList folderItems = new ArrayList<>();

    public TextView titleText;
    public ImageView backButton;
    public ImageView giftButton;

    /**
     * Taps alternate through the videoViewCount flag shared with HomeActivity. When it is 0, it
     * becomes 1 and an interstitial is tried; the next tap resets it to 0 and opens the video
     * directly.
     */
    public AdapterView.OnItemClickListener itemClickListener = (adapterView, view, i, l) -> {
        Intent intent;
        if (HomeActivity.videoViewCount == 0) {
            HomeActivity.videoViewCount = 1;
            boolean ok = AdManager.showInterstitialAd(VideosActivity.this, true);
            if (ok) {
                // When the interstitial call returns true, the open is handed to OpenVideoAction
                // with index i, and no intent is started here.
                AdManager.interstitialAd.setAdListener(new OpenVideoAction(VideosActivity.this, i));
                return;
            } else {
                // When the interstitial call returns false, it is retried with the false flag and
                // the video opens directly.
                AdManager.showInterstitialAd(VideosActivity.this, false);
                intent = new Intent(VideosActivity.this, VideoViewActivity.class);
            }
        } else {
            HomeActivity.videoViewCount = 0;
            intent = new Intent(VideosActivity.this, VideoViewActivity.class);
        }
        intent.putExtra("ITEM_POSITION", i);
        intent.putExtra("FOLDER_ITEMS", folderItems);
        // Request code 100 is what onActivityResult checks before moving the task to the back.
        startActivityForResult(intent, 100);
    };

    @Override
    public void onBackPressed() {
        AdHelper.onBack();
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        AdManager.showInterstitialAd(VideosActivity.this, false);

        getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE);
        // folderItems.get(0) runs on the next line, before the size check further down, so callers
        // must pass a list with at least one item.
        folderItems = (ArrayList) getIntent().getSerializableExtra("FOLDER_ITEMS");
        folderName = ((MediaItem) folderItems.get(0)).folderName;

        videoList = findViewById(R.id.PhoneVideoList);
        backButton = findViewById(R.id.back);

        giftButton = findViewById(R.id.gift);
        titleText = findViewById(R.id.txtname);

        AdManager.loadBannerAd(VideosActivity.this, (LinearLayout) findViewById(R.id.llAdBanner));

        if (folderName.equals("0")) {
            titleText.setText("Internal Storage");
        } else {
            titleText.setText(folderName);
        }

        // An empty list returns RESULT_OK to the caller and closes the screen without building an
        // adapter.
        if (folderItems.size() <= 0) {
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            adapter = new VideoAdapter(this, R.layout.video_item, folderItems);
            videoList.setAdapter(adapter);
            videoList.setOnItemClickListener(itemClickListener);
            if (savedPosition > 0 && savedPosition < folderItems.size()) {
                videoList.setSelection(savedPosition);
            }
        }

        backButton.setOnClickListener(view -> onBackPressed());

        // When the ad call returns true, VideosMoreAppAction becomes its listener. Otherwise
        // MoreAppActivity opens straight away.
        giftButton.setOnClickListener(view -> {
            boolean ok = AdManager.showInterstitialAd(VideosActivity.this, true);
            if (ok) {
                AdManager.interstitialAd.setAdListener(new VideosMoreAppAction(VideosActivity.this));
            } else {
                AdManager.showInterstitialAd(VideosActivity.this, false);
                Intent intent = new Intent(VideosActivity.this, MoreAppActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(View anchorView, int position) {
        // The menu rows built by PlayerUtils are matched by index below: 0 for properties, 1 for
        // delete, 2 for share.
        ListPopupWindow popupMenu = new PlayerUtils().createItemMenu(VideosActivity.this, anchorView);
        MediaItem item = ((MediaItem) folderItems.get(position));
        popupMenu.setOnItemClickListener((adapterView, view, index, l1) -> {
            if (index == 0) {
                showProperties(item);
            } else if (index == 1) {
                // Without the permission, checkStoragePermission asks for it and returns false, so
                // no dialog appears. onRequestPermissionsResult only calls super, so the user must
                // pick Delete again after granting.
                if (checkStoragePermission())
                    confirmDelete(item, position);
            } else if (index == 2) {
                try {
                    File file = new File(item.path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName(), file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    ShareCompat.IntentBuilder shareIntent = ShareCompat.IntentBuilder.from(VideosActivity.this);
                    shareIntent.setStream(uri);
                    shareIntent.setType("video/*");
                    shareIntent.setChooserTitle("Share Video Via...");
                    shareIntent.startChooser();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Application can't handle this request.", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after whichever choice was made, so the menu always closes.
            popupMenu.dismiss();
        });
        popupMenu.show();
    }

    public void showProperties(MediaItem mediaItem) {
        String resolution, name, location, duration, size;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaItem.path);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // Built as width then height, e.g. "1920 x 1080".
        resolution = width + " x " + height;
        // release() declares IOException from API 33 on.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        name = mediaItem.name;
        location = mediaItem.path;
        duration = PlayerUtils.formatDuration(mediaItem.duration);
        size = PlayerUtils.formatFileSize(mediaItem.size);
        // The dialog is not cancelable, so the OK button is the only way to close it.
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.file_properties_dialog);
        dialog.setCancelable(false);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        String title = mediaItem.name;
        // Cuts the name at its last dot, so "clip.final.mp4" becomes "clip.final". The name must
        // contain a dot for this substring to work.
        title = title.substring(0, title.lastIndexOf("."));
        dialogTitle.setText(title);

        TextView dialogFileName = (TextView) dialog.findViewById(R.id.file_name);
        dialogFileName.setText(name);

        TextView dialogFileLocation = (TextView) dialog.findViewById(R.id.file_location);
        dialogFileLocation.setText(location);

        TextView dialogFileDuration = (TextView) dialog.findViewById(R.id.file_duration);
        dialogFileDuration.setText(duration);

        TextView dialogFileSize = (TextView) dialog.findViewById(R.id.file_size);
        dialogFileSize.setText(size);

        TextView dialogFileResolution = (TextView) dialog.findViewById(R.id.file_resolution);
        dialogFileResolution.setText(resolution);

        TextView btnOK = (TextView) dialog.findViewById(R.id.ok_button);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void confirmDelete(final MediaItem mediaItem, final int position) {

        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);

        TextView textInfo = (TextView) dialog.findViewById(R.id.textInfo);
        TextView textCancel = (TextView) dialog.findViewById(R.id.textCancel);
        TextView textDelete = (TextView) dialog.findViewById(R.id.textDelete);

        textInfo.setText("Do you really want to delete this video?");

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the list shrinks, so it holds the scroll position from before the
                // delete.
                savedPosition = videoList.getFirstVisiblePosition();
                // Deletes MediaStore rows whose DATA column equals the file path. Only a positive
                // count removes the item from the list, so a failed delete leaves the rows
                // unchanged.
                int deleteCount = getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{mediaItem.path});
                if (deleteCount > 0) {
                    // position is the index captured when the menu opened, and remove(int) drops
                    // the element at that index.
                    folderItems.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(VideosActivity.this, mediaItem.name + " Deleted.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // moveTaskToBack(true) sends the whole task to the background instead of returning to
            // this list.
            moveTaskToBack(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, the home button finishes directly and skips
                // AdHelper.onBack.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the adapter each time the screen resumes, so the rows are rebuilt from
        // folderItems.
        videoList.setAdapter(adapter);

        if (folderName.equals("0")) {
            titleText.setText("Internal Storage");
        } else {
            titleText.setText(folderName);
        }
    }

    public boolean checkStoragePermission() {
        // Below Android M the permission is granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Request code 1. The reply arrives in onRequestPermissionsResult, which does
                // nothing beyond calling super.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }
}
