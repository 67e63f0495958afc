/*
 * Receives raw request results, which PermissionRequester matches to its own request by the
 * request code.
 */
package permission;

public interface PermissionResultListener {

	void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults);

}
