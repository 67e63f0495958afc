package permission;

/**
 * Handles permissions for a specific feature
 */
public interface PermissionChecker {

    /**
     * @return True if all permissions managed by this feature/checker are granted
     */
    boolean areAllPermissionsGranted();

    /**
     * Shown implementations return a new map on each call, and CombinedPermissionChecker adds
     * entries to the one it receives.
     */
    PermissionResultMap checkManagedPermissions();

    /**
     * @return All Permissions that can be checked and requested by this Checker
     */
    String[] getManagedPermissions();

}
