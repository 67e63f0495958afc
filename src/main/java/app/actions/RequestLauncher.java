package app.actions;

import app.search.LocationItem;

/**
 * Shows a station board request, optionally starting the search at once.
 */
public interface RequestLauncher {

    void showRequest(LocationItem requestParams, boolean search);

    void showRequestWithOptions(LocationItem requestParams, boolean search, boolean keepTime, boolean ignoreRequestTime);
}
