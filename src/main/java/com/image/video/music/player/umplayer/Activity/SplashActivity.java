/*
 * Shows the splash layout and, after a three-second delay, either asks for read and write storage
 * permissions through Dexter on Android M and above or goes straight to HomeActivity on older
 * versions. The permission result is handled by SplashPermissionListener, which gets this activity
 * and can reach showPermissionDialog through the static openPermissionDialog. That dialog explains
 * the need and can open this app's system settings page.
 */
package com.image.video.music.player.umplayer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.action.SplashPermissionListener;
import app.ads.AdManager;

import com.image.video.music.player.umplayer.R;
import com.karumi.dexter.Dexter;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdManager.showInterstitialAd(this, false);
        // The handler posts on the main thread, so the delayed permission check and the activity
        // switch run there.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(SplashActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(
                                new SplashPermissionListener(SplashActivity.this))
                        .withErrorListener(
                                error -> Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show())
                        .onSameThread()
                        .check();
            } else {
                // Permissions are granted at install time below Android M, so no runtime request
                // is made before moving on.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
        }, 3000);
    }

    /**
     * Texts use HTML font colours so they read against the dark cardBg background set on the
     * dialog window.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(
                "<font color='#ffffff'>Need Permissions</font>"));
        builder.setMessage(Html.fromHtml(
                "<font color='#9a9a9a'>This app needs storage permission to use this feature. You can grant them in app info.</font>"));
        builder.setPositiveButton(Html.fromHtml(
                "<font color='#ffffff'>GOTO SETTINGS</font>"), (dialog, which) -> {
            dialog.cancel();
            // The package URI opens this app's own details screen, where storage permission can be
            // turned on.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivityForResult(intent, 101);
        });
        builder.setNegativeButton(Html.fromHtml(
                "<font color='#ffffff'>Cancel</font>"), (dialog, which) -> dialog.cancel());

        Dialog dialog = builder.create();
        dialog.show();
        // The window is styled after show, since the dialog's window is set up once it is created
        // and shown.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.cardBg)));
    }

    /**
     * Static entry point that lets code holding only a SplashActivity reference, such as the
     * permission listener, open the dialog.
     */
    public static void openPermissionDialog(SplashActivity activity) {
        activity.showPermissionDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
