/*
 * Stand-in for PermissionMadeEasy's PermissionHelper, because Maven Central does not serve that
 * library. Written from this app's callers:
 *   PermissionHelper.Builder().with(activity).requestCode(n).setPermissionResultCallback(listener)
 *       .askFor(Permission.LOCATION).rationalMessage(text).build().requestPermissions();
 * The callers' onRequestPermissionsResult only calls super, so the request is made from a
 * headless fragment added to the activity: FragmentActivity hands the result back to that
 * fragment, which splits it into granted and denied lists for the listener.
 */
package com.somesh.permissionmadeeasy.helper;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionHelper {

    private static final String FRAGMENT_TAG = "PermissionHelper";

    private final FragmentActivity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final String[] permissions;
    private final String rationalMessage;

    private PermissionHelper(PermissionBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.permissions = builder.permissions.toArray(new String[0]);
        this.rationalMessage = builder.rationalMessage;
    }

    public static PermissionBuilder Builder() {
        return new PermissionBuilder();
    }

    /**
     * Asks the user for every permission not yet held. When all are already held, the listener
     * hears at once that all were granted.
     */
    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            deliver(permissions, new int[0], true);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        if (old != null) {
            fm.beginTransaction().remove(old).add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } else {
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * Splits the asked-for permissions into granted and denied and tells the listener. A
     * permission not in this result (it was already held) counts by its current state.
     */
    private void deliver(String[] asked, int[] grantResults, boolean allHeld) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            int state = ContextCompat.checkSelfPermission(activity, permission);
            if (!allHeld) {
                for (int i = 0; i < asked.length && i < grantResults.length; i++) {
                    if (asked[i].equals(permission)) {
                        state = grantResults[i];
                    }
                }
            }
            if (state == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
            showRationale(denied);
        }
    }

    /** After a denial the user may be asked again; the rational message says why it matters. */
    private void showRationale(ArrayList<String> denied) {
        if (rationalMessage == null || activity.isFinishing()) {
            return;
        }
        for (String permission : denied) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationalMessage)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }
        }
    }

    /** Headless fragment that makes the request, so that the result comes back to it. */
    public static class RequestFragment extends Fragment {

        PermissionHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionHelper h = helper;
            helper = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (h != null && requestCode == h.requestCode) {
                h.deliver(permissions, grantResults, false);
            }
        }
    }

    /** What PermissionHelper.Builder() returns. */
    public static class PermissionBuilder {

        private FragmentActivity activity;
        private int requestCode;
        private PermissionListener listener;
        private final Set<String> permissions = new LinkedHashSet<>();
        private String rationalMessage;

        private PermissionBuilder() {
        }

        public PermissionBuilder with(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionBuilder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public PermissionBuilder askFor(Permission... wanted) {
            for (Permission p : wanted) {
                for (String name : p.getManifestPermissions()) {
                    permissions.add(name);
                }
            }
            return this;
        }

        public PermissionBuilder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
