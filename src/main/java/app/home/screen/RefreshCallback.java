/*
 * Callback interface run when a refresh is requested.
 */
package app.home.screen;

public interface RefreshCallback {
    public void onRefresh();
}
