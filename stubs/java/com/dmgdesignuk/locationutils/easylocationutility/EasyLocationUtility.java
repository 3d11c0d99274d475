/*
 * Stand-in for EasyLocationUtility (com.dmgdesignuk.locationutils), because Maven Central does not
 * serve that library. Written from this app's callers (permissionIsGranted, checkDeviceSettings,
 * getCurrentLocationUpdates, stopLocationUpdates) over android.location.LocationManager, using
 * the GPS and network providers.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyLocationUtility {

    /** Time and distance between updates asked of each provider. */
    private static final long UPDATE_INTERVAL_MS = 10000;
    private static final float UPDATE_DISTANCE_M = 0;

    private final Activity activity;
    private final LocationManager locationManager;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the app holds fine or coarse location permission. */
    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When no location provider is on, asks the user to turn location on; agreeing opens the
     * system's location settings, whose result comes back to the activity under requestCode.
     */
    public void checkDeviceSettings(final int requestCode) {
        if (!enabledProviders(false).isEmpty() || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Turn it on in the device settings?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Starts updates from every enabled provider; each fix goes to the callback on the main
     * thread until stopLocationUpdates. Updates already running are replaced.
     */
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        stopLocationUpdates();
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission not granted");
            return;
        }
        List<String> providers = enabledProviders(true);
        if (providers.isEmpty()) {
            callback.onFailedRequest("Location is turned off");
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M,
                        listener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            stopLocationUpdates();
            callback.onFailedRequest(e.getMessage());
        }
    }

    /** Stops the updates started by getCurrentLocationUpdates, if any. */
    public void stopLocationUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    /** The GPS and network providers that are on; usableOnly also drops those the permission held can't use. */
    private List<String> enabledProviders(boolean usableOnly) {
        List<String> enabled = new ArrayList<>();
        if (locationManager == null) {
            return enabled;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // GPS fixes need fine location permission; the network provider works with coarse.
            if (usableOnly && provider.equals(LocationManager.GPS_PROVIDER)
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }
}
