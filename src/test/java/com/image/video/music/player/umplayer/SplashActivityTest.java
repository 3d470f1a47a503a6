/*
 * Checks the splash screen's 3 s delay and its storage-permission flow. The splash starts Dexter's
 * permission activity, and the test answers that activity's request itself. Granted permissions
 * lead to the home screen. Denials leave the splash open behind a dialog that can open the app's
 * settings page.
 */
package com.image.video.music.player.umplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.SplashActivity;
import com.karumi.dexter.DexterActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two permissions the splash asks for, answered together and in this order.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    SplashActivity splash;
    long start;

    @Before
    public void setUp() {
        TestMedia.reset();
        // Taken before the splash is built so the delay can be measured from its creation.
        start = SystemClock.uptimeMillis();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the 3 s delay, then answers the DexterActivity it starts with denials. */
    AlertDialog deny(boolean rationale) {
        // Letting the 3 s delay run out makes the splash start DexterActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Dexter then starts the system request; it is taken off the queue so the later check for
        // started activities sees only what the denial causes.
        shadowOf(splash).getNextStartedActivity(); // the system permission request
        for (String p : STORAGE) {
            // False stands for a permanent denial and true for a plain one, as the two denial
            // tests use it.
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        }
        ShadowActivity.PermissionsRequest req = shadowOf(dexter.get()).getLastRequestedPermission();
        dexter.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestMedia.idle();
        // After a denial, the splash neither opens home nor finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedStorageOpensHomeAfterThreeSeconds() {
        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        assertTrue(TestMedia.texts(splash.getWindow().getDecorView()).contains(splash.getString(R.string.app_name)));
        // Idles up to 2999 ms after start, one short of the delay, so nothing has started yet; the
        // next 1 ms reaches 3000 ms and home opens. Example: if setup took 40 ms, this idles 2959
        // ms.
        ShadowLooper.idleMainLooper(start + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permanentDenialOffersSettings() {
        AlertDialog dialog = deny(false);
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", TestMedia.texts(dialog.getWindow().getDecorView()).get(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        // Settings is opened for a result with request code 101, on the app's details page
        // addressed by a package URI.
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", splash.getPackageName(), null), settings.intent.getData());
    }

    @Test
    public void cancelClosesDialogAndPlainDenialOffersSettingsToo() {
        AlertDialog dialog = deny(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestMedia.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Clears the recorded dialogs and rebuilds the splash so the second denial starts on a new
        // screen.
        ShadowDialog.reset();
        setUp();
        // With the rationale flag set, the same dialog still appears.
        assertTrue(deny(true).isShowing());
    }
}
