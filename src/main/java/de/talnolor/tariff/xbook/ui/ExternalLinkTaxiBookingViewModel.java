/*
 * Extends the taxi booking view model with a connection search for an external link. A search
 * request goes through ConnectionRequestCallback, then startConnectionSearch, then
 * ConnectionSearchListener. On success, the first ticket link of the first connection's first fare
 * set is attached to that connection and stored by setExternalLink. The tariff, connection and
 * hasConnection data are all mapped from the externalLink value, so they update together.
 * loadingConnection and _errorLoadingConnection report progress and failures to observers.
 */
package de.talnolor.tariff.xbook.ui;

import app.request.RequestParamsHolder;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.connection.request.TripRequest;
import app.connection.request.HciConnectionRequestService;
import app.connection.request.RequestListener;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.TaxiBookingViewModel;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.request.RequestError;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.utils.AppUtils;

import java.util.Locale;

import app.journey2.DateTime;
import app.journey2.Connection;
import app.journey2.ConnectionList;

import app.config.BaseConfig;

import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;

import app.search2.RequestActions;

import ui.datetime.DateTimeProxy;

import kotlin.collections.CollectionsKt;

/**
 * View model for booking a taxi for the connection of an external link.
 */
public final class ExternalLinkTaxiBookingViewModel extends TaxiBookingViewModel {

    /**
     * Starts as an empty ExternalLink, so the mapped tariff and connection begin from an empty
     * link, not from null.
     */
    private final MutableLiveData<ExternalLink> externalLink = new MutableLiveData<ExternalLink>(new ExternalLink());

    /**
     * Holds the request of the last successful search, and uses ConReqParamsCopier to duplicate
     * requests.
     */
    private final RequestParamsHolder<TripRequest> conReqParams = new RequestParamsHolder<>(new TripRequest(null, null, null), ConReqParamsCopier.INSTANCE);

    /**
     * Shows whether a connection is currently searched.
     */
    private final MutableLiveData<Boolean> loadingConnection;

    /**
     * Carries one-shot error events as string resource ids wrapped in ScopedValue.
     */
    private final MutableLiveData<ScopedValue<Integer>> _errorLoadingConnection;

    private final LiveData<TariffUtil.TariffTicket> tariff = Transformations.map(this.externalLink, (kotlin.jvm.functions.Function1) TariffDefinitionMapper.INSTANCE::apply);

    private final LiveData<Connection> connection = Transformations.map(this.externalLink, (kotlin.jvm.functions.Function1) ExternalLinkConnectionMapper.INSTANCE::apply);

    private final MutableLiveData<DateTime> dateTime = new MutableLiveData<DateTime>();

    /**
     * Shows if a connection was found.
     */
    private final LiveData<Boolean> hasConnection = Transformations.map(connection, (kotlin.jvm.functions.Function1) ConnectionPresenceMapper.INSTANCE::apply);


    public ExternalLinkTaxiBookingViewModel(Application application, BookingService service) {
        super(application, service);
        // Starts as false so observers see no search running before one starts.
        loadingConnection = new MutableLiveData<>(Boolean.FALSE);
        _errorLoadingConnection = new MutableLiveData<>();
    }

    public final RequestParamsHolder<TripRequest> getConReqParams() {
        return this.conReqParams;
    }

    public final LiveData<Connection> getConnection() {
        return this.connection;
    }

    public final MutableLiveData<DateTime> getDateTime() {
        return this.dateTime;
    }

    public final DateTimeProxy getDateTimeData() {
        return dateTimeData;
    }

    public final LiveData<ScopedValue<Integer>> getErrorLoadingConnection() {
        return _errorLoadingConnection;
    }

    public final MutableLiveData<ExternalLink> getExternalLink() {
        return this.externalLink;
    }

    public final LiveData<Boolean> getHasConnection() {
        return this.hasConnection;
    }

    public final MutableLiveData<Boolean> getLoadingConnection() {
        return this.loadingConnection;
    }

    public final LiveData<TariffUtil.TariffTicket> getTariff() {
        return this.tariff;
    }

    /**
     * Date / time for the start of the connection, passed on as ISO 8601 date time with time zone.
     */
    private final DateTimeProxy dateTimeData = new DateTimeProxy() {
        public DateTime date;

        @Override
        public void setDate(DateTime value) {
            date = value;
            if (value == null) {
                value = new DateTime();
            }
            // Formats the date as date, "T", time with seconds, and three-digit milliseconds; for
            // example, 7 ms gives ".007". A null date is kept as null in the field, but the string
            // is built from a freshly constructed DateTime.
            String str = value.formatDate() + "T" + value.formatTime(true) + "."
                    + String.format(Locale.getDefault(), "%03d", Long.valueOf(value.millis % 1000L));
            long zoneOffset = value.getZoneOffset();
            // The offset sign is written first and the offset made positive, so the division below
            // gives a positive hours and minutes part.
            if (zoneOffset < 0L) {
                str = str + "-";
                zoneOffset *= -1L;
            } else {
                str = str + "+";
            }
            // Worked example: an offset of -16200000 ms becomes "-", then 270 minutes, then 4
            // hours and 30 minutes, so the suffix is "-04:30". An offset of 3600000 ms gives
            // "+01:00".
            long offsetMinutes = zoneOffset / 60000L;
            long hours = offsetMinutes / 60L;
            str = (hours < 10L ? str + "0" : str) + hours + ":";
            long minutes = offsetMinutes % 60L;
            str = (minutes < 10L ? str + "0" : str) + minutes;

            // Hands the finished string to the parent view model.
            ExternalLinkTaxiBookingViewModel.this.setIso8601DateTime(str);
        }

        @Override
        public DateTime getDate() {
            return date;
        }
    };

    /**
     * externalLink must be non-null, because its content is read right after it is stored. The
     * stored value updates the tariff, connection and hasConnection data. Null content is passed
     * on as an empty booking context.
     */
    public final void setExternalLink(ExternalLink externalLink) {
        String content;
        this.externalLink.setValue(externalLink);
        if (externalLink.getContent() == null) {
            content = "";
        } else {
            content = externalLink.getContent();
        }
        setBookingContext(content);
    }

    public final void startConnectionSearch(TripRequest requestParams) {
        if (requestParams != null) {
            // The request variant comes from the XBOOK_TAXI_BOOKING_REQ_VARIANT setting and is
            // null when that setting is absent.
            requestParams.requestVariant = BaseConfig.instance.settings.getString("XBOOK_TAXI_BOOKING_REQ_VARIANT", null);
        }
        HciConnectionRequestService requestService = new HciConnectionRequestService(getApplication(), requestParams);
        // The listener must be added before runAction, so it receives the request's callbacks.
        requestService.addListener(new ConnectionSearchListener(requestParams));
        requestService.runAction();
        this.loadingConnection.postValue(Boolean.TRUE);
    }

    /**
     * Turns the callbacks of one connection request into loading, error and external-link updates.
     * It keeps the request so the result can be tied back to it.
     */
    public final class ConnectionSearchListener implements RequestListener {

        public final TripRequest request;

        public ConnectionSearchListener(TripRequest tripRequest) {
            this.request = tripRequest;
        }

        @Override
        public void onActionCancelled(RequestListener.RequestAction action) {
        }

        @Override
        public void onActionCompleted(RequestListener.RequestAction action) {
            // Loading is cleared on completion, finish, result error and a non-empty list, so any
            // of these ends the spinner.
            ExternalLinkTaxiBookingViewModel.this.getLoadingConnection().postValue(false);
        }

        @Override
        public void onActionStarted(RequestListener.RequestAction action, ConnectionList connectionList) {
            // An empty or null list posts the haf_no_connection error but leaves loading unchanged
            // here.
            if (connectionList != null && connectionList.getSize() > 0) {
                Connection connection = connectionList.getConnectionAt(0);
                ExternalLinkTaxiBookingViewModel.this.getLoadingConnection().postValue(false);
                Application application = ExternalLinkTaxiBookingViewModel.this.getApplication();
                // Only the first connection, its first fare set and that set's first ticket are
                // used. Any missing step yields a null link, and then only the request is stored.
                TariffUtil.TariffFareSet tariffFareSet = CollectionsKt.firstOrNull(TariffUtil.createTariffResult(application, connection.getTariff(), false, connection).fareSets);
                TariffUtil.TariffTicket tariffTicket = tariffFareSet != null && tariffFareSet.tickets != null ? CollectionsKt.firstOrNull(tariffFareSet.tickets) : null;
                ExternalLink externalLink = tariffTicket != null ? tariffTicket.link : null;
                if (externalLink != null) {
                    // The connection and request are attached before setExternalLink, so the
                    // mapped connection sees them at once.
                    externalLink.setConnection(connection, this.request);
                }
                if (externalLink != null) {
                    ExternalLinkTaxiBookingViewModel.this.setExternalLink(externalLink);
                }
                TripRequest tripRequest = this.request;
                if (tripRequest != null) {
                    // The request is kept so it can be read again later through getConReqParams.
                    ExternalLinkTaxiBookingViewModel.this.getConReqParams().set(tripRequest);
                }
            } else {
                ExternalLinkTaxiBookingViewModel.this._errorLoadingConnection.postValue(new ScopedValue<>(de.talnolor.common.R.string.haf_no_connection));
            }
        }

        @Override
        public void onFinish() {
            ExternalLinkTaxiBookingViewModel.this.getLoadingConnection().postValue(false);
        }

        @Override
        public void onResult(RequestError error) {
            ExternalLinkTaxiBookingViewModel.this.getLoadingConnection().postValue(false);
            // Every request error is reported as haf_no_connection.
            LiveDataObserving.postEvent(ExternalLinkTaxiBookingViewModel.this._errorLoadingConnection, de.talnolor.common.R.string.haf_no_connection);
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList connectionList) {
        }

        @Override
        public void onStart2() {
        }
    }

    /**
     * Receives a prepared trip request and starts the search for it, or posts a
     * haf_error_code_CGI_FAIL event when preparing the request failed.
     */
    public final class ConnectionRequestCallback implements RequestActions.SearchCallback {

        @Override
        public void onRequestError(TripRequest requestParams, String errorMsg) {
            LiveDataObserving.postEvent(ExternalLinkTaxiBookingViewModel.this._errorLoadingConnection, de.talnolor.common.R.string.haf_error_code_CGI_FAIL);
        }

        @Override
        public void onRequestReady(final TripRequest requestParams, boolean showScreen) {
            // The search is started on the UI thread, whichever thread called back.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ExternalLinkTaxiBookingViewModel.this.startConnectionSearch(requestParams);
                }
            });
        }
    }
}
