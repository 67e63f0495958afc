/*
 * Holds the connection with its trip request and a loading flag as LiveData that outlive the
 * fragment's views. It also keeps the running update task and cancels it when the model is
 * cleared.
 */
package de.talnolor.tariff;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.connection.request.TripRequest;
import app.journey2.Connection;

public class TariffOverviewViewModel extends ViewModel {

    /**
     * First: Connection data, second: the trip request that leads to the connection
     */
    public final MutableLiveData<Pair<Connection, TripRequest>> connectionData = new MutableLiveData<>();
    /**
     * Starts as false, so no progress is shown before loading begins.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

    public TariffUpdateTask updateTask;

    @Override
    public void onCleared() {
        if (updateTask != null) {
            updateTask.cancel(true);
        }
    }
}
