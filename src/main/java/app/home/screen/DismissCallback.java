/*
 * Callback interface run when a dialog or element is dismissed.
 */
package app.home.screen;

public interface DismissCallback {
    public void onDismiss();
}
