/*
 * Stand-in for EasyLocationUtility's LocationRequestCallback, because Maven Central does not
 * serve that library. Called on the main thread: once per location fix, or once with the reason
 * when updates could not be started.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {

    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
