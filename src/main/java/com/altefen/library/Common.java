/*
 * Checks a runtime permission for an activity and returns true only when it is already granted.
 * Otherwise it may start a system request whose outcome arrives later in the activity's
 * permission-result callback, so false means not granted yet rather than denied.
 */
package com.altefen.library;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Common {
    public static boolean checkpermission(final Activity thisActivity, String permission, int requestcode){
        if (ContextCompat.checkSelfPermission(thisActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permission)) {

            }
            else {
                // Request code 111 also asks for storage access
                if(requestcode==111)
                    ActivityCompat.requestPermissions(thisActivity, new String[]{permission,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestcode);
                else
                    ActivityCompat.requestPermissions(thisActivity, new String[]{permission}, requestcode);
            }
            // When a rationale should be shown, no request is made, yet false is still returned.
            return false;
        }
        else{
            return true;
        }
    }
}
