/*
 * Callbacks for a screen being shown or hidden, plus its position.
 */
package app.navigation;

public interface ScreenLifecycle {

    void onShow();

    int getPosition();

    void onHide();
}
