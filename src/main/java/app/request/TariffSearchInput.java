package app.request;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.journey2.DateTime;
import de.talnolor.data.Location;

/**
 * The input of a tariff search as live data: start and target location and the date (null for
 * now), with the tariff context of the request.
 */
public class TariffSearchInput<T> {
    public final LiveData<Location> start = new MutableLiveData<>();
    public final LiveData<Location> target = new MutableLiveData<>();
    public final LiveData<DateTime> date = new MutableLiveData<>();
    public T requestContext;

    public TariffSearchInput(T requestContext) {
        this.requestContext = requestContext;
    }
}
