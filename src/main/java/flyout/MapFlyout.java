package flyout;

import android.view.View;

/**
 * The map flyout of a screen, held by its root view; the screen's menu shows or hides it through
 * that view's visibility.
 */
public class MapFlyout {
    public final View view;

    public MapFlyout(View view) {
        this.view = view;
    }
}
