/*
 * Routes the outcome of a permission request to the LocationPermissionFragment given at
 * construction: onPermissionGranted when the result map reports all permissions granted, otherwise
 * onPermissionDenied.
 */
package app.journey;

import permission.PermissionResultCallback;
import permission.PermissionResultMap;

public final class FragmentResultCallback implements PermissionResultCallback {

    public final LocationPermissionFragment fragment;

    public FragmentResultCallback(LocationPermissionFragment locationPermissionFragment) {
        fragment = locationPermissionFragment;
    }

    @Override

    public final void onResult(PermissionResultMap permissionResultMap) {
        // Only a true allGranted counts as a grant; every other result takes the denial path, so a
        // partly granted request is reported as denied.
        if (permissionResultMap.allGranted()) {
            LocationPermissionFragment locationPermissionFragment = fragment;
            int i = LocationPermissionFragment.REQUEST_CODE;
            locationPermissionFragment.onPermissionGranted();
        } else {
            fragment.onPermissionDenied();
        }
    }
}
