package app.connection.details;

import android.view.View;

import app.connection.request.RequestListener;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

/**
 * Starts the search state on the click thread, then resets the request time to now and runs the
 * search on a new background thread.
 */
public class SearchClickListener2 implements View.OnClickListener {
    public final ConnectionListScreen screen;

    public SearchClickListener2(ConnectionListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ConnectionListScreen.startSearch(screen, true, RequestListener.RequestAction.SEARCH);
        new Thread(new Runnable() {
            @Override
            public void run() {
                screen.searchRequest.setTime(null, false);
                ConnectionListScreen target = SearchClickListener2.this.screen;
                target.runSearch(target.searchRequest);
            }
        }).start();
    }
}
