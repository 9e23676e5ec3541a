/*
 * Wraps the runtime permission flow in two steps: a check that either confirms a granted
 * permission or starts a request, and a helper that reads the result the activity later receives.
 */
package com.zenleno.vatrina.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenleno.vatrina.R;

public class PermissionManager {

    public static final int REQUEST_CODE_READ_PHONE_STATE = 5;

    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Returns true only when the permission is already granted. Otherwise it returns false and
     * asks for it, first showing a confirmation dialog when the platform says a rationale should
     * be shown; in that case the request is sent only if the user confirms.
     */
    public static boolean checkForPermission(final Activity activity, final String permissionTag, final int requestCode) {
        boolean isGranted = false;
        if (ContextCompat.checkSelfPermission(activity, permissionTag) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionTag)) {
                DialogManager.showConfirmDialog(activity, activity.getString(R.string.label_msg_permission_explanation), new DialogManager.Confirm() {
                    @Override
                    public void ok() {
                        ActivityCompat.requestPermissions(activity, new String[]{permissionTag}, requestCode);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permissionTag}, requestCode);
            }
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    /**
     * Returns true only when requestCode matches the expected code and the first grant result is
     * granted. An empty result array, as on a cancelled request, gives false.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, int permissionRequestCode) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
