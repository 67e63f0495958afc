/*
 * Runs on the UI thread to fill the fragment's connection view with the first connection of a
 * non-empty list, then switches the page from placeholder to connection.
 */
package app.home2;

import app.journey2.ConnectionList;

public class FavoriteJourneyShower implements Runnable
{
    public final FavoriteConnectionFragment.FavoriteLoadCallback callback;
    public final ConnectionList journey;

    public FavoriteJourneyShower(FavoriteConnectionFragment.FavoriteLoadCallback callback, ConnectionList journey)
    {
        this.callback = callback;
        this.journey = journey;
    }

    @Override
    public void run()
    {
        // The flag argument is true when the list's filter is an sotRequest or carries a
        // reconstructionKey.
        callback.fragment.connectionView.setConnection(this.journey.getFilter(), journey.getConnectionAt(0), -1, -1, this.journey.getFilter().sotRequest || this.journey.getFilter().reconstructionKey != null, false, null, "HomeFavoriteJourneysJourneyInfo", null);

        FavoriteConnectionFragment.postViewUpdate(callback.fragment, true, "");
    }
}
