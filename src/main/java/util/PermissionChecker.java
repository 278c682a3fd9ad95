/*
 * Checks whether the app may record audio and, when it may not, starts the system permission
 * request from the calling screen.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionChecker {

    private static final int REQUEST_RECORD_AUDIO = 1;

    /** True when RECORD_AUDIO is granted; otherwise asks the user for it and returns false. */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context must be an Activity or the cast throws; the user's answer comes later
        // through that activity's permission callback with request code 1.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return false;
    }
}
