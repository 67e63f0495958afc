/*
 * Handles clicks on the take-me module's items. Each click is tracked, then the item is started
 * through the controller's starter. After that the item is removed from the controller's tracker.
 */
package app.home.screen;

import android.view.View;

import app.selection.RalneVikController;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.ui.ralnevik.view.RalneVikView;

public class RalneVikItemListener implements RalneVikView.OnItemClickListener {

    public final HomeModuleTakeMeView view;
    public final RalneVikController gateway;

    public RalneVikItemListener(HomeModuleTakeMeView v, RalneVikController g) {
        view = v;
        gateway = g;
    }

    @Override
    public void onItemClicked(View clickedView, RalneVikItem item) {
        view.trackPressed();

        gateway.starter.start(clickedView, item);
        // The item is removed only after it has been started, so the starter still receives it.
        gateway.ralneVikTracker.removeRalneVik(item);
    }
}
