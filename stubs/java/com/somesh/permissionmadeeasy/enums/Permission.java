/*
 * Stand-in for PermissionMadeEasy's Permission enum, because Maven Central does not serve that
 * library. Each constant names the Android runtime permissions it asks for; the app only asks for
 * LOCATION (fine and coarse together, as Android 12 and later require for precise location).
 */
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    /** The android.permission.* names behind this constant. */
    public String[] getManifestPermissions() {
        return manifestPermissions.clone();
    }
}
