/*
 * Callback interface run when the user confirms an action.
 */
package app.home.screen;

public interface ConfirmCallback {
    public void onConfirm();
}
