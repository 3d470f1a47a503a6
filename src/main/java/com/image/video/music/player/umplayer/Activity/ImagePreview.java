/*
 * Shows one image file, named by the path and name extras, full screen through Glide. Buttons
 * share it, show its name, location and size, delete it, open the more-apps screen or go back.
 * Deleting looks up the file's MediaStore row by path, deletes that row, then opens ImagesActivity
 * with the name extra and finishes. The info dialog gets its title by splitting the path on the
 * name extra.
 */
package com.image.video.music.player.umplayer.Activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import app.action.ImagePreviewMoreAppAction;
import app.ads.AdManager;

import com.image.video.music.player.umplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class ImagePreview extends AppCompatActivity {

    public ImageView previewView, infoView, deleteView, shareView, backView, giftView;
    public String albumName, filePath, fileName;

    @Override
    public void onBackPressed() {
        AdHelper.onExit();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        AdManager.showInterstitialAd(this, false);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and a null filePath makes the File
        // constructor below throw NullPointerException.
        if (getIntent() != null) {
            filePath = intent.getStringExtra("path");
            fileName = intent.getStringExtra("name");
        }
        previewView = findViewById(R.id.GalleryPreviewImg);
        infoView = findViewById(R.id.info);
        deleteView = findViewById(R.id.delete);
        shareView = findViewById(R.id.share);
        backView = findViewById(R.id.back);
        giftView = findViewById(R.id.gift);

        // Glide loads the file off the main thread and sets the drawable on previewView when
        // ready; the request is tied to this activity's lifecycle.
        RequestManager requestManager = Glide.with(this);
        File f = new File(filePath);
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        requestBuilder.load(f);
        requestBuilder.into(previewView);

        deleteView.setOnClickListener(v -> showDeleteDialog());

        shareView.setOnClickListener(v -> {
            try {
                Uri imageUri;
                // From API 24, sharing a file URI outside the app throws FileUriExposedException,
                // so a content URI is taken from a FileProvider whose authority equals the package
                // name. A path outside its configured roots throws IllegalArgumentException, which
                // is caught below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName(), new File(filePath));
                } else {
                    imageUri = Uri.fromFile(new File(filePath));
                }
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(ImagePreview.this);
                builder.setStream(imageUri);
                builder.setType("image/*");
                builder.setChooserTitle("Share image with...");
                builder.startChooser();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Application can't handle this request.", Toast.LENGTH_SHORT).show();
            }
        });

        infoView.setOnClickListener(v -> {
            // Pattern.quote makes the name match literally. Only the name that ends before the file
            // name matches, so index 1 is "/" and the file name.
            albumName = filePath.split(Pattern.quote(fileName) + "(?=/[^/]*$)")[1];
            albumName = albumName.replace("/","");
            String fileSize;
            long length = new File(filePath).length();

            // File.length returns 0 for a missing file, which takes this branch and shows 0.
            if (length <= 0) {
                fileSize = "0";
            } else {
                final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
                // digitGroups is the highest whole power of 1024 that fits in length. Example:
                // 1536 bytes gives 1.06, truncated to 1, and 1536/1024 prints as 1.5 KB. Lengths
                // of 1024^5 bytes or more give 5, past the end of units.
                int digitGroups = (int) (Math.log10(length)/Math.log10(1024));
                fileSize = new DecimalFormat("#,##0.#").format(length/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
            }

            final Dialog fileInfoDialog = new Dialog(this, R.style.AppTheme);
            fileInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fileInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fileInfoDialog.setContentView(R.layout.image_properties_dialog);
            // Not cancelable, so only the OK button dismisses it.
            fileInfoDialog.setCancelable(false);
            ((TextView)fileInfoDialog.findViewById(R.id.dialog_title)).setText(albumName);
            ((TextView)fileInfoDialog.findViewById(R.id.file_location)).setText(filePath);
            // The count rows do not apply to a single file and are hidden.
            fileInfoDialog.findViewById(R.id.no_of_files).setVisibility(View.GONE);
            fileInfoDialog.findViewById(R.id.txtcontain).setVisibility(View.GONE);
            ((TextView)fileInfoDialog.findViewById(R.id.file_size)).setText(fileSize);

            ((TextView)fileInfoDialog.findViewById(R.id.ok_button)).setOnClickListener(v1 -> fileInfoDialog.dismiss());
            fileInfoDialog.show();
        });

        giftView.setOnClickListener(v -> {
            // When showInterstitialAd returns true, opening more apps is left to an
            // ImagePreviewMoreAppAction listener; otherwise MoreAppActivity starts at once.
            if(AdManager.showInterstitialAd(this, true)) {
                AdManager.interstitialAd.setAdListener(new ImagePreviewMoreAppAction(this));
            }
            else {
                AdManager.showInterstitialAd(this, false);
                startActivity(new Intent(this, MoreAppActivity.class));
            }
        });

        backView.setOnClickListener(v -> onBackPressed());
    }

    public void showDeleteDialog(){
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);

        TextView textInfo = dialog.findViewById(R.id.textInfo);
        TextView textCancel = dialog.findViewById(R.id.textCancel);
        TextView textDelete = dialog.findViewById(R.id.textDelete);
        textInfo.setText("Do you really want to delete this image?");

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finds the MediaStore image row whose DATA column equals the file path and
                // deletes it through its _ID content URI; if there is no match, nothing is
                // deleted.
                String [] projection = { MediaStore.Images.Media._ID };
                String [] selectionArgs = new String[] { filePath };
                Cursor cursor;


                ContentResolver contentResolver = getContentResolver();
                cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media.DATA + " = ?", selectionArgs
                        , null );

                if ( cursor.moveToFirst() ) {
                    int idIndex = cursor.getColumnIndexOrThrow( MediaStore.Images.Media._ID );

                    long id = cursor.getLong( idIndex );

                    contentResolver.delete( ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id ), null, null );
                }
                // Moving on to ImagesActivity happens whether or not a row was found and deleted.
                cursor.close();
                dialog.dismiss();
                // Passes the name extra on, then finishes so back does not return to the deleted
                // image.
                Intent intent = new Intent(ImagePreview.this, ImagesActivity.class);
                intent.putExtra("name", fileName);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
