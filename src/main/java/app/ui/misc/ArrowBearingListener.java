/*
 * Keeps an ArrowView turned toward incoming bearings, and posts an ActionTask for the view while
 * it is not shown.
 */
package app.ui.misc;

import de.talnolor.positioning.BearingProvider;
import de.talnolor.ui.view.ArrowView;

import app.velnono.ActionTask;

public final class ArrowBearingListener implements BearingProvider.BearingChangeListener {

    public final ArrowView arrowView;

    @Override
    public final void onBearingChanged(float direction, float azimuth) {
        if (!this.arrowView.isShown()) {
            this.arrowView.post(new ActionTask(this.arrowView));
        }
        // Only the azimuth sets the orientation; the direction argument goes unused.
        this.arrowView.setOrientation(azimuth);
    }

    public ArrowBearingListener(ArrowView arrowView) {
        this.arrowView = arrowView;
    }
}
