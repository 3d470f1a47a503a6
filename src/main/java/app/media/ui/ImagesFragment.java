/*
 * Shows image folders (buckets) in a grid. onCreateView builds an untitled, transparent loading
 * dialog and starts LoadFoldersTask. The task shows the dialog, scans external and internal image
 * rows in the background to build one map per bucket, and sorts the maps by timestamp. Back on the
 * main thread it binds the grid and a click handler. Clicks alternate through
 * HomeActivity.imagesCount between trying an interstitial first and opening directly; either way
 * the bucket's album_name goes to ImagesActivity as the name extra.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.adapter.ImageFolderAdapter;
import app.util.MapKeyComparator;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MediaUtils;

import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.ImagesActivity;
import com.image.video.music.player.umplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public class ImagesFragment extends Fragment {
    public GridView gridView;
    public Dialog loadingDialog;
    public TextView emptyMessage;
    /**
     * One map per bucket, built by MediaUtils.imageMap and read by grid position in the click
     * handlers, including OpenImageFolderAction.
     */
    public ArrayList<HashMap<String, String>> folders = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public class LoadFoldersTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ImagesFragment.this.loadingDialog.setCancelable(false);
            ImagesFragment.this.loadingDialog.show();
            // Clearing on the main thread before the background scan keeps a rerun from
            // duplicating entries.
            ImagesFragment.this.folders.clear();
        }

        public LoadFoldersTask() {
        }

        @Override
        public String doInBackground(String... params) {
            String photoCount;
            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = {"_data", "bucket_display_name", "date_modified"};
            // Both queries use the same projection and skip rows with no file path; the merge
            // walks all external rows, then all internal ones.
            Cursor externalCursor = Objects.requireNonNull(ImagesFragment.this.getActivity()).getContentResolver().query(externalUri, projection, "_data IS NOT NULL", null, null);
            Cursor internalCursor = ImagesFragment.this.getActivity().getContentResolver().query(internalUri, projection, "_data IS NOT NULL", null, null);
            Cursor[] cursors = {externalCursor, internalCursor};
            MergeCursor mergeCursor = new MergeCursor(cursors);
            // Each image row runs two extra count queries: 50 images mean 100 more queries.
            HashSet<String> buckets = new HashSet<>();
            while (mergeCursor.moveToNext()) {
                String path = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow("_data"));
                String bucketName = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = mergeCursor.getString(mergeCursor.getColumnIndexOrThrow("date_modified"));
                Context context = Objects.requireNonNull(ImagesFragment.this.getContext());
                Uri bucketExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri bucketInternalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                String[] bucketProjection = {"_data", "bucket_display_name", "date_modified"};
                String selection = "bucket_display_name = ?";
                // For a null bucket name String.valueOf gives the text null, and that text is what
                // the count query matches.
                String[] selectionArgs = {String.valueOf(bucketName)};
                Cursor bucketExternalCursor = context.getContentResolver().query(bucketExternalUri, bucketProjection, selection, selectionArgs, null);
                Cursor bucketInternalCursor = context.getContentResolver().query(bucketInternalUri, bucketProjection, selection, selectionArgs, null);
                MergeCursor bucketCursor = new MergeCursor(new Cursor[]{bucketExternalCursor, bucketInternalCursor});
                // The count covers both volumes, e.g. 3 external plus 1 internal rows gives "4
                // Photos"; it is computed even for rows skipped below.
                photoCount = bucketCursor.getCount() + " Photos";
                bucketCursor.close();

                // Rows without date_modified are left out, and so are later rows of a bucket
                // already listed.
                if (dateModified != null && buckets.add(bucketName)) {
                    // The sort below reads the timestamp key, which this map must carry.
                    ImagesFragment.this.folders.add(MediaUtils.imageMap(bucketName, path, dateModified, MediaUtils.formatDate(dateModified), photoCount));
                }
            }
            mergeCursor.close();
            // Sorts the bucket maps on their timestamp key with the "dsc" order flag passed to
            // MapKeyComparator.
            Collections.sort(ImagesFragment.this.folders, new MapKeyComparator("timestamp", "dsc"));
            // onPostExecute ignores this result string.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            ImagesFragment.this.loadingDialog.dismiss();
            // A new adapter is built over the filled list each time the task finishes.
            ImageFolderAdapter imageFolderAdapter = new ImageFolderAdapter((AppCompatActivity) ImagesFragment.this.getActivity(), ImagesFragment.this.folders);
            ImagesFragment.this.gridView.setAdapter(imageFolderAdapter);
            // The empty message is only ever made visible here, when no bucket qualified.
            if (ImagesFragment.this.gridView.getAdapter().isEmpty()) {
                ImagesFragment.this.emptyMessage.setVisibility(View.VISIBLE);
            }
            ImagesFragment.this.gridView.setOnItemClickListener((adapterView, view, position, id) -> {
                Intent intent;
                // The counter alternates per click: 0 means try an ad and set it to 1, and 1 means
                // open directly and reset it to 0. For example, clicks one, two and three go ad
                // attempt, direct, ad attempt.
                if (HomeActivity.imagesCount == 0) {
                    HomeActivity.imagesCount = 1;
                    // When this returns true, opening waits for OpenImageFolderAction, which runs
                    // when the ad closes and uses the same position.
                    if (AdManager.showInterstitialAd(ImagesFragment.this.getActivity(), true)) {
                        AdManager.interstitialAd.setAdListener(new OpenImageFolderAction(ImagesFragment.this, position));
                        return;
                    }
                    // Otherwise the call is repeated with false and the folder opens at once.
                    AdManager.showInterstitialAd(ImagesFragment.this.getActivity(), false);
                    intent = new Intent(ImagesFragment.this.getContext(), ImagesActivity.class);
                    intent.putExtra("name", ImagesFragment.this.folders.get(position).get("album_name"));
                } else {
                    HomeActivity.imagesCount = 0;
                    intent = new Intent(ImagesFragment.this.getContext(), ImagesActivity.class);
                    intent.putExtra("name", ImagesFragment.this.folders.get(position).get("album_name"));
                }
                ImagesFragment.this.startActivity(intent);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_images, viewGroup, false);
        this.gridView = (GridView) inflate.findViewById(R.id.galleryGridView);
        this.emptyMessage = (TextView) inflate.findViewById(R.id.empty_message);
        // The dialog must exist before the task starts, because onPreExecute shows it.
        this.loadingDialog = new Dialog(getContext());
        // The window rejects requestFeature once content is added, so this must come before
        // setContentView.
        Objects.requireNonNull(this.loadingDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.loadingDialog.setContentView(R.layout.dialog_loading);
        // Runs on every view creation, so the scan repeats whenever the view is rebuilt.
        new LoadFoldersTask().execute();
        return inflate;
    }
}
