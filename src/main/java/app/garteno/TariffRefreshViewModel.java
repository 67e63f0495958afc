/*
 * Tariff view model for one connection. When the app is set to refresh tariffs on the tariff
 * screen, loading filters first runs an update task for the connection and calls the base filter
 * loading only from the task's result callback. In any other mode the base loading runs at once.
 */
package app.garteno;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.journey2.Connection;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tariff.TariffUpdateTask;
import de.talnolor.tariff.TariffUtil;

public final class TariffRefreshViewModel extends TariffViewModelBase {
    public final Connection connection;
    public final LiveData<TariffUtil.TariffResult> tariffs;
    public final LifecycleOwner lifecycleOwner;

    public TariffRefreshViewModel(LifecycleOwner lifecycleOwner, Context context, ViewNavigator appConfig, Connection connection) {
        super(context, appConfig, connection.getTariff());
        this.lifecycleOwner = lifecycleOwner;
        this.connection = connection;
        // Built with the connection, unlike the base class's result, which is built without one;
        // getTariffResult returns only this one.
        this.tariffs = new MutableLiveData<>(TariffUtil.createTariffResult(context,
                connection.getTariff(),
                false,
                connection));
    }

    @Override
    public LiveData<TariffUtil.TariffResult> getTariffResult() {
        return tariffs;
    }

    @Override
    public void loadFilters() {
        MainConfig mainConfig = MainConfig.instance;
        // refresh the tariffs before loading the filters
        if (mainConfig.getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
            // Loading is flagged before the task starts, and nothing in this method clears the
            // flag.
            isLoading.postValue(true);
            new TariffUpdateTask(lifecycleOwner, context, new TariffUpdateTask.ResultListener() {
                @Override
                public final void onResult(boolean hasNewTariff) {
                    // The base filters load whether or not the task found a new tariff.
                    TariffRefreshViewModel.super.loadFilters();
                }
            }).execute(connection);
        } else {
            super.loadFilters();
        }
    }

}
