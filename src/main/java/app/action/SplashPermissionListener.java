/*
 * Receives the Dexter result for several permissions on the splash screen. When every requested
 * permission is granted, it starts HomeActivity and finishes the splash. In every other case it
 * hands off to SplashActivity.openPermissionDialog. Requests for a rationale are answered by
 * continuing the request at once, so no explanation is shown before the system prompt.
 */
package app.action;

import android.content.Intent;

import com.image.video.music.player.umplayer.Activity.HomeActivity;
import com.image.video.music.player.umplayer.Activity.SplashActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class SplashPermissionListener implements MultiplePermissionsListener {
    public final SplashActivity activity;

    public SplashPermissionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // Both checks run on every report. Any denial, permanent or not, shows the dialog that
        // leads to the app's settings.
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            // Finishing the splash takes it off the back stack, so pressing back from the home
            // screen does not return to it.
            activity.finish();
        }

        if (!multiplePermissionsReport.areAllPermissionsGranted()) {
            SplashActivity.openPermissionDialog(activity);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

        // Without this call Dexter would wait for the token, and the report above would not arrive
        // for these permissions.
        permissionToken.continuePermissionRequest();
    }
}
