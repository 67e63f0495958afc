package de.talnolor.tariff;

import android.app.Activity;

import de.talnolor.app.ViewNavigator;

import app.journey2.Connection;
import app.connection.request.TripRequest;

/**
 * Holds the dependencies that are handed from an {@link Activity} into a
 * {@link TariffOverviewFragment}.
 * <p>
 * The data collection will be passed into the {@link TariffOverviewAdapter}
 */
public class TariffDependencies implements TariffOverviewAdapter.TariffOverviewListener {
    public final Activity activity;
    public final ViewNavigator appConfig;

    public final Connection connection;
    public final TripRequest request;

    /**
     * Implements the empty TariffOverviewListener interface, so an instance can be handed to
     * TariffOverviewAdapter as its listener.
     */
    public TariffDependencies(Activity activity, ViewNavigator appConfig, Connection connection, TripRequest request) {
        this.activity = activity;
        this.appConfig = appConfig;
        this.connection = connection;
        this.request = request;
    }
}
