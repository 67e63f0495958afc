/*
 * Drives one permission request. checkAndRequest reads the checker's state and reports at once
 * when everything is granted; otherwise it shows the rationale or requests directly. The rationale
 * calls back onDialogFinished, which either requests or delivers an empty result.
 * requestPermissions registers this object with the host, and onPermissionCheckResult unregisters
 * it when the matching code comes back, then hands the grant map to the callback.
 */
package permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequester implements PermissionResultListener {

    public PermissionHost host;
    public PermissionResultCallback callback;
    public PermissionChecker checker;
    public PermissionRationale rationale;

    public PermissionRequester(PermissionHost host, PermissionChecker checker, PermissionRationale rationale, PermissionResultCallback callback) {
        this.host = host;
        this.checker = checker;
        this.rationale = rationale;

        this.callback = callback;
    }

    public void checkAndRequest() {

        PermissionResultMap result = checker.checkManagedPermissions();

        if (result.allGranted()) {
            if(callback != null)
                callback.onResult(result);
        } else {
            // A null rationale, or one that declines, leads straight to the system request.
            if (rationale != null && rationale.shouldShowRationale(result)) {
                rationale.showRationale(result, this);
            } else  {
                requestPermissions();
            }

        }

    }

    public void onDialogFinished(boolean shouldRequest) {
        if (shouldRequest) {
            requestPermissions();
        } else {
        	deliverResult(false);
        }
    }

    @Override
    public void onPermissionCheckResult(int returnedRequestCode, String[] permissions, int[] grantResults) {

        // The code is derived exactly as in requestPermissions and masked to 0..255; for example,
        // a hash of -1 gives 255. Results with other codes are ignored, and this listener stays
        // registered.
        int permissionRequestCode = Arrays.hashCode(checker.getManagedPermissions()) & 0xFF;

        if (returnedRequestCode == permissionRequestCode) {

            host.removeListener(this);

            PermissionResultMap result = new PermissionResultMap(permissions.length);
            for (int i = 0; i < permissions.length; i++) {
                // Only the permissions actually requested appear here, since requestPermissions
                // leaves granted ones out.
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }

            if(callback != null)
                callback.onResult(result);
        }
    }

    public final void requestPermissions() {
        List<String> toRequest = new ArrayList<>();
        // State is read again because grants can change after checkAndRequest, for example while a
        // rationale was shown.
        PermissionResultMap result = checker.checkManagedPermissions();
        for (String permission : checker.getManagedPermissions()) {
            if(!result.isGranted(permission))
                toRequest.add(permission);
        }

        if (!toRequest.isEmpty()) {
            host.addListener(this);
            host.requestAppPermissions(toRequest.toArray(new String[0]), Arrays.hashCode(checker.getManagedPermissions()) & 0xFF);
        } else {
        	// With nothing left to request, no listener is registered and every managed permission
        	// is reported as granted.
        	deliverResult(true);
        }
    }
    
    public final void deliverResult(boolean singleRequestResult) {
    	// Without a request, all managed permissions are reported as granted, or an empty result is reported
    	PermissionResultMap result;
    	if (singleRequestResult) {
    		String[] permissions = checker.getManagedPermissions();
    		result = new PermissionResultMap(permissions.length);
    		for (int i = 0; i < permissions.length; i++) {
    			result.put(permissions[i], Boolean.TRUE);
    		}
    	} else {
    		result = new PermissionResultMap(0);
    	}
        if(callback != null)
            callback.onResult(result);
    }
}
