/*
 * Permission result callback that ignores every result; granting or refusing changes nothing on
 * this path.
 */
package emergencycontact;

import permission.PermissionResultCallback;
import permission.PermissionResultMap;

public class EmptyLocationCallback implements PermissionResultCallback {

    public EmptyLocationCallback(EmergencyContactActivity activity) {
    }

    @Override
    public void onResult(PermissionResultMap result) {
        // Do nothing
    }
}
