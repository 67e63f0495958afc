package app.connection.details;

import app.binding.ToolbarDialogFragment;
import app.connection.request.TripRequest;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

/**
 * Creates the screen that shows the connections of a request when no combined screen is there to
 * take them.
 */
public final class ResultScreens {

    /** The screen to show, and the same screen as receiver of the request. */
    public static final class Holder {
        public final ToolbarDialogFragment screen;
        public final ResultCallback<TripRequest> searchable;

        public Holder(ToolbarDialogFragment screen, ResultCallback<TripRequest> searchable) {
            this.screen = screen;
            this.searchable = searchable;
        }
    }

    /**
     * @param abo the interval abo whose connections are listed, or null for a plain search
     */
    public static Holder create(IntervalPushAbo abo) {
        ConnectionListScreen screen = new ConnectionListScreen(abo, false);
        return new Holder(screen, screen);
    }
}
