package permission;

public interface PermissionRationale {

    /**
     * @param resultWithRationale map containing permissions their current values and flags whether or not they provide a rationale
     * @param requester           the requester to be notified once the user has acknowledged the rationale(s)
     */
    void showRationale(PermissionResultMap resultWithRationale, PermissionRequester requester);

    /**
     * Returning false skips the dialog and lets PermissionRequester ask the system directly.
     */
    boolean shouldShowRationale(PermissionResultMap resultWithRationale);

}
