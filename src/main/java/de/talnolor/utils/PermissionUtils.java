package de.talnolor.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the app may ask for and their current state.
 */
public final class PermissionUtils {

    /**
     * State of a group of permissions. The order is relied on: the first constant means granted,
     * the third partially granted.
     */
    public enum PermissionState {
        /** Every permission of the group is granted. */
        GRANTED,
        /** No permission of the group is granted. */
        REVOKED,
        /** Some, but not all permissions of the group are granted. */
        PARTIAL
    }

    /**
     * The permissions shown in the settings, in the order of their rows.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALENDAR
    };

    /**
     * The location permissions shown as one group; background location exists from Android 10 on.
     */
    public static final String[] LOCATION_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
            : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private PermissionUtils() {
    }

    /**
     * The state of the given permissions: granted if all are, revoked if none is, partial
     * otherwise. An empty group counts as granted.
     */
    public static PermissionState getPermissionState(Context context, String[] permissions) {
        int granted = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        if (granted == permissions.length) {
            return PermissionState.GRANTED;
        }
        return granted == 0 ? PermissionState.REVOKED : PermissionState.PARTIAL;
    }

    /** Same as {@link #getPermissionState(Context, String[])}. */
    public static PermissionState checkPermissions(Context context, String[] permissions) {
        return getPermissionState(context, permissions);
    }

    /**
     * Whether the package's manifest requests the permission; the info must have been read with
     * {@link PackageManager#GET_PERMISSIONS}.
     */
    public static boolean isRequested(PackageInfo info, String permission) {
        if (info.requestedPermissions == null) {
            return false;
        }
        for (String requested : info.requestedPermissions) {
            if (permission.equals(requested)) {
                return true;
            }
        }
        return false;
    }

    /** Same as {@link #isRequested(PackageInfo, String)}. */
    public static boolean isPermissionDeclared(PackageInfo info, String permission) {
        return isRequested(info, permission);
    }
}
