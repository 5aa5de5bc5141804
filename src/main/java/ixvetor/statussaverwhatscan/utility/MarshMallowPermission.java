/*
 * Checks and requests the INTERNET and ACCESS_NETWORK_STATE runtime permissions on behalf of one
 * activity. Request results arrive in that activity's onRequestPermissionsResult, under codes 11
 * and 12.
 */
package ixvetor.statussaverwhatscan.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class MarshMallowPermission {

    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * These codes are distinct from GroupListActivity's storage codes 2 and 7, so one
     * onRequestPermissionsResult could tell all four apart.
     */
    public static final int INTERNET_PERMISSION_CODE = 11;
    public static final int ACCESS_NETWORK_STATE_PERMISSION_CODE = 12;

    /**
     * Returns true only when the permission is currently granted.
     */
    public boolean checkPermissionForInternet() {
        int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForNetworkState() {
        int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both branches send the same request, so the rationale check never changes the behavior and
     * no explanation is shown.
     */
    public void requestPermissionForInternet() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.INTERNET)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, INTERNET_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.INTERNET}, INTERNET_PERMISSION_CODE);
        }
    }

    /**
     * Same pattern as requestPermissionForInternet, for network state, under code 12.
     */
    public void requestPermissionForNetworkState() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, ACCESS_NETWORK_STATE_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, ACCESS_NETWORK_STATE_PERMISSION_CODE);
        }
    }
}
