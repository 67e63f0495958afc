package app.location.screen;

import de.talnolor.location.LocationScreen;

/**
 * Runs one of three actions on the screen, chosen by action.
 */
public final class LocationActionRunnable implements Runnable {
    public final int action;
    public final LocationScreen screen;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                LocationScreen screen = this.screen;
                // Any visibility other than 0 is replaced by 0, so after the toggle the overlay is
                // always at 0 or 8.
                if (screen.overlayOptions.getVisibility() == 0)
                    screen.overlayOptions.setVisibility(8);
                else
                    screen.overlayOptions.setVisibility(0);
                break;
            }
            case 1:
                screen.screenModel.stationTableHandler.filterEnabled
                        .setValue(true);
                break;
            // Every action other than 0 and 1 passes false.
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
