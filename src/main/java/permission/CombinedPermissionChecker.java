/*
 * Combines permission checks for one of two sets, chosen by mode at construction. Mode 1 covers
 * the two external-storage permissions, and mode 0 covers camera plus whatever a
 * LocationPermissionChecker manages. The untyped primary and secondary fields hold different
 * objects for each set, and each method casts them back according to mode.
 * areAllPermissionsGranted reads the merged map from checkManagedPermissions.
 */
package permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.utils.AppUtils;

public class CombinedPermissionChecker implements PermissionChecker {

    /**
     * For mode 1, primary is the storage permission array and secondary is the context; for mode
     * 0, they are the camera and location checkers.
     */
    public final Object primary, secondary;

    public final int mode;

    public CombinedPermissionChecker(Context context, int mode) {

        this.mode = mode;

        if (mode != 1) {
            primary = new CameraPermissionChecker(context);
            secondary = new LocationPermissionChecker(context);
        } else {
            primary = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            secondary = context;
        }
    }

    @Override
    public boolean areAllPermissionsGranted() {
        switch(mode) {
            case 0:
                return checkManagedPermissions().allGranted();
            default:
                return checkManagedPermissions().allGranted();

        }
    }

    @Override
    public PermissionResultMap checkManagedPermissions() {
        switch(mode) {
            case 0:
                PermissionResultMap action = ((CameraPermissionChecker) primary).checkManagedPermissions();
                // The camera map is reused and the location entries are added to it, so one map
                // holds both; a duplicate key would keep the location value.
                action.putAll(((LocationPermissionChecker) secondary).checkManagedPermissions());
                return action;
            default:
                PermissionResultMap storageResult = new PermissionResultMap(2);
                storageResult.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, AppUtils.hasPermission((Context) secondary, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                storageResult.put(Manifest.permission.READ_EXTERNAL_STORAGE, AppUtils.hasPermission((Context) secondary, Manifest.permission.READ_EXTERNAL_STORAGE));
                return storageResult;
        }

    }

    @Override
    public String[] getManagedPermissions() {
        switch(mode) {
            case 0:
                // Camera names come first, then location names; for example, one camera name and
                // two location names give a three-element array.
                String[] camera = ((CameraPermissionChecker) primary).permissions;
                String[] location = ((LocationPermissionChecker) secondary).getManagedPermissions();
                String[] destination = new String[camera.length + location.length];

                System.arraycopy(camera, 0, destination, 0, camera.length);
                System.arraycopy(location, 0, destination, camera.length, location.length);

                return destination;
            default:
                return (String[]) primary;

        }

    }

}
