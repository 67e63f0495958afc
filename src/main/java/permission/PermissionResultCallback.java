/*
 * Receives the final permission map that a PermissionRequester delivers, whether it was checked,
 * requested or synthesized.
 */
package permission;

public interface PermissionResultCallback {

	void onResult(PermissionResultMap delegate);

}
