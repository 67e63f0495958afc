/*
 * Source of kernel suggestions whose result cap is read from a setting (default 2) and whose tasks
 * are KernelSearchTask instances with the KERNEL result type.
 */
package app.suggest;

import android.content.Context;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;

public class KernelSuggestionProvider extends SearchSource {

    public final int maxResults = MainConfig.instance.settings.getInt("LOCATION_SEARCH_MAX_KERNEL_RESULTS", 2);

    public KernelSuggestionProvider(Context context) {
        super(context, 100, true, true, null, null);
    }

    @Override
    public SuggestionProvider.SearchTask createTask() {
        // When RMS is enabled, -1 is passed instead of the configured cap.
        int maxResults = AppPreferences.getInstance().isRmsEnabled() ? -1 : this.maxResults;
        return new KernelSearchTask(this, SearchResult.ResultType.KERNEL, maxResults, false);
    }
}
