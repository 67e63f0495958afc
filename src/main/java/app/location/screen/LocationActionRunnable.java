/*
 * Performs one of three screen actions chosen by an integer code fixed at construction: code 0
 * flips the options overlay between shown and hidden, code 1 turns the station table filter on,
 * and every other code turns it off.
 */
package app.location.screen;

import android.view.View;

import de.talnolor.location.LocationScreen;

public final class LocationActionRunnable implements Runnable {
    public final int action;
    public final LocationScreen screen;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                LocationScreen screen = this.screen;
                // Any visibility other than VISIBLE is replaced by VISIBLE, so after the toggle the
                // overlay is always VISIBLE or GONE.
                if (screen.overlayOptions.getVisibility() == View.VISIBLE)
                    screen.overlayOptions.setVisibility(View.GONE);
                else
                    screen.overlayOptions.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
                screen.screenModel.stationTableHandler.filterEnabled
                        .setValue(true);
                break;
            // Any code but 0 and 1, negatives included, ends here and clears the filter flag.
            default:
                screen.screenModel.stationTableHandler.filterEnabled
                        .setValue(false);
                break;
        }
    }


    public LocationActionRunnable(LocationScreen screen, int action) {
        this.action = action;
        this.screen = screen;
    }

}
