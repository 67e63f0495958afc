/*
 * Base for tariff view models: it holds the context and the loading, error and filter-state
 * LiveData shared with subclasses, which supply the tariff result and groups. loadFilters runs
 * FilterLoader in the background. FilterLoader parses the filter configuration with Gson, decides
 * from the current tariff result whether filtering applies, posts isLoading false and then posts a
 * TariffFilterInfo. The tariff result is read when the loader runs, so it must be set before
 * loadFilters is called.
 */
package app.garteno;

import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.format.AsyncTaskUtils;
import kotlin.jvm.functions.Function0;
import app.journey2.LabelSource;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import kotlin.jvm.internal.Lambda;
import app.tarifffilter.TariffIndexer;

import de.talnolor.tariff.TariffUtil;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

import di.provider.ConfigException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public abstract class TariffViewModelBase2 {
    public final Context context;
    /**
     * Starts without a value, and FilterLoader posts false when it finishes.
     */
    public final MutableLiveData<Boolean> isLoading;
    public final MutableLiveData<String> errorMessage;

    public final MutableLiveData<TariffFilterInfo> filterState;

    public TariffViewModelBase2(Context ctx) {
        context = ctx;
        errorMessage = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        filterState = new MutableLiveData<>();
    }

    public abstract LiveData<TariffUtil.TariffResult> getTariffResult();

    public abstract LiveData<List<LabelSource>> getTariffGroups();

    private final class FilterLoader extends Lambda implements Function0 {
        FilterLoader() {
            super(0);
        }

        @Override
        public Object invoke() {
            final Context context = TariffViewModelBase2.this.context;
            final TariffFilterConfig config;
            try {
                // Missing resources, read failures and parse failures all become a ConfigException
                // thrown on the background thread, so nothing is posted to isLoading or
                // filterState in that case.
                InputStream stream = TariffFilterConfig.openConfigStream(context);
                // try-with-resources closes the reader, and with it the underlying stream.
                try (Reader reader = new InputStreamReader(stream)) {
                    config = new Gson().fromJson(reader, TariffFilterConfig.class);
                }
            } catch (Resources.NotFoundException | IOException | JsonParseException err) {
                throw new ConfigException("cannot load filter configuration", err);
            }
            final TariffUtil.TariffResult result = TariffViewModelBase2.this.getTariffResult().getValue();
            final boolean hasValidFilter;
            boolean isFound = false;
            // Only the first ticket of the first fare set is inspected. Example: first-ticket
            // attributes {zone=A} with filter rows [[], [x]] give true, while empty attributes
            // give false whatever the rows hold.
            if (result != null) {
                List<TariffUtil.TariffFareSet> tl = result.fareSets;
                if (tl != null && !tl.isEmpty()) {
                    Object firstSet = tl.get(0);
                    Collection tickets = ((TariffUtil.TariffFareSet) firstSet).tickets;
                    if (!tickets.isEmpty()) {
                        Object fareSet = tl.get(0);
                        Object ticket = ((TariffUtil.TariffFareSet) fareSet).tickets.get(0);
                        Object filterValues = ((TariffUtil.TariffTicket) ticket).attributes;

                        // a filter only counts if the configuration has at least one non-empty row
                        if (!((Map) filterValues).isEmpty()) {
                            for (Object row : config.getFilters()) {
                                if (!((Collection) row).isEmpty()) {
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            hasValidFilter = isFound;

            // postValue is used because this runs off the main thread.
            isLoading.postValue(Boolean.FALSE);

            final MutableLiveData<TariffFilterInfo> liveDataBase = filterState;
            // Each load builds a new TariffIndexer from the freshly parsed configuration.
            TariffIndexer tariffIndexerFilterManager = new TariffIndexer(config);
            liveDataBase.postValue(new TariffFilterInfo(config, tariffIndexerFilterManager, hasValidFilter));
            return Unit.INSTANCE;
        }
    }

    public void loadFilters() {
        // Each call starts its own loader and parses the configuration again.
        AsyncTaskUtils.runAsync(new FilterLoader());
    }
}
