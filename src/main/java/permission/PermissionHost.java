package permission;

/**
 * Interface for the classes handling permissions
 */
public interface PermissionHost {

	/**
	 * The requestCode must reach listeners unchanged so PermissionRequester can match its own
	 * results.
	 */
	void requestAppPermissions(String[] permissions, int requestCode);

	/**
	 * Registers a new {@link PermissionResultListener}.
	 */
	void addListener(PermissionResultListener listener);

	void removeListener(PermissionResultListener listener);

}
