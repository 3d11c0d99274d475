/*
 * Stand-in for PermissionMadeEasy's PermissionListener, because Maven Central does not serve that
 * library. Called on the main thread with the request code given to PermissionHelper and the
 * android.permission.* names granted or denied.
 */
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
