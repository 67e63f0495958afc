/*
 * Callback interface through which a component's active state is reported.
 */
package app.home.screen;

public interface ActiveStateCallback {
    public void setActive(boolean active);
}
