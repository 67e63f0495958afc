/*
 * JavaScript bridge for ticketing web pages. It is registered on a WebView so page scripts can
 * call its JavascriptInterface methods. Pages can read configuration and fixed shop values, keep
 * key-value pairs, store tickets or fetch them through the registered fetchers, and request
 * authentication codes. They can also open native product or ticket list screens, show dialogs and
 * report tracking events. Ticket timestamps arrive as strings and are converted by parseTimestamp;
 * JSON tracking parameters are flattened by parseParams.
 */
package app.ticketing;

import com.google.gson.JsonSyntaxException;
import android.app.Activity;
import android.webkit.JavascriptInterface;


import app.config.ScreenSupplier;
import app.format.AsyncTaskUtils;
import app.journey2.DateTime;
import app.journey3.BookingTariffData;
import app.journey3.HciUtils;
import app.journey4.JourneySerializer;
import app.storage.StorageHolder;
import app.tickets.TicketOverviewFragment;

import com.google.gson.internal.Primitives;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.TicketWeb;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.model.HCIBookingResult;
import de.talnolor.proguard.Keep;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketFetcher;
import de.talnolor.ticketing.web.EosDataRequestHelper;
import de.talnolor.ticketing.web.TicketAuthenticationHelper;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.tracking.Webbug;

import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketWebBridge {
    /**
     * Authentication helpers keyed by type; requestAuthCode only ever looks up the eos_shop entry.
     */
    public final Map<String, TicketAuthenticationHelper> authHelpers;
    public final Activity activity;
    /**
     * May be null, in which case requestData returns null to the page.
     */
    public final EosDataRequestHelper dataRequestHelper;
    /**
     * Backing store for getValue and putValue; each bridge creates its own holder in the
     * constructor.
     */
    public final StorageHolder storage;
    /**
     * Returned unchanged to the page by its getter, as are shopContext and
     * tariffResultAdditionalData; TicketFragment passes null for all three.
     */
    public final String reconstructionKey;
    public final String tariffResultAdditionalData;
    public final ViewNavigator navigation;
    public final String shopContext;

    public TicketWebBridge(Activity activity, ViewNavigator navigation, String shopContext, String reconstructionKey, String tariffResultAdditionalData, Map<String, TicketAuthenticationHelper> authHelpers, EosDataRequestHelper dataRequestHelper) {
        this.activity = activity;
        this.navigation = navigation;
        this.shopContext = shopContext;
        this.reconstructionKey = reconstructionKey;
        this.tariffResultAdditionalData = tariffResultAdditionalData;
        this.authHelpers = authHelpers;
        storage = new StorageHolder();
        this.dataRequestHelper = dataRequestHelper;
    }

    /**
     * Builds a Ticket from page strings. The three timestamps are converted with parseTimestamp,
     * so a missing or malformed time becomes 0 instead of failing the call. Status, load URLs and
     * content are left for the caller to set.
     */
    public final Ticket createTicket(String id, String name, String info, String price, String purchasedAt, String validFrom, String validUntil) {
        long validFromMillis = parseTimestamp(validFrom);
        long validUntilMillis = parseTimestamp(validUntil);
        long purchasedAtMillis = parseTimestamp(purchasedAt);
        Ticket ticket = new Ticket();
        ticket.setId(id);
        ticket.setName(name);
        ticket.setInfo(info);
        ticket.setPrice(price);
        ticket.setPurchasedAt(purchasedAtMillis);
        ticket.setValidFrom(validFromMillis);
        ticket.setValidUntil(validUntilMillis);
        return ticket;
    }

    /**
     * Records a ticket in the LOADING state and starts fetching its content in the background. The
     * first registered fetcher whose canFetch accepts the ticket is used. When none accepts it,
     * the ticket stays stored as LOADING and nothing more happens. A ScreenSupplier wrapping this
     * bridge is passed on as the completion callback.
     */
    @JavascriptInterface
    @Keep
    public void fetchTicket(String loadURL, String errorURL, String id, String name, String info, String price, String purchasedAt, String validFrom, String validUntil) {
        Ticket ticket = createTicket(id, name, info, price, purchasedAt, validFrom, validUntil);
        ticket.setLoadURL(loadURL);
        ticket.setErrorURL(errorURL);
        ticket.setStatus(Ticket.State.LOADING);

        try {
            TicketStorage.getInstance().insert(ticket);
        } catch (IllegalArgumentException e) {
            // The ticket could not be inserted; fetching continues anyway.
        }

        Activity context = activity;
        ScreenSupplier onTicketLoaded = new ScreenSupplier(this);
        List<? extends TicketFetcher> fetchers = TicketFetcherRegistry.fetchers;
        TicketFetcher fetcher = null;
        // An unset registry throws Kotlin's uninitialized-property exception, but only after the
        // ticket has already been inserted.
        if (fetchers == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fetchers");
            throw null;
        }
        // Order decides: when two fetchers both accept the ticket, only the earlier one in the
        // list runs.
        for (TicketFetcher candidate : fetchers) {
            if (candidate.canFetch(ticket)) {
                fetcher = candidate;
                break;
            }
        }
        if (fetcher != null) {
            AsyncTaskUtils.runAsync(new TicketFetchTask(fetcher, context, ticket, onTicketLoaded));
        }
    }

    /**
     * Returns the string setting stored under the given id in MainConfig's settings, or null when
     * there is none.
     */
    @JavascriptInterface
    @Keep
    public String getProperty(String propertyId) {
        return MainConfig.instance.settings.getString(propertyId, null);
    }

    @JavascriptInterface
    @Keep
    public String getReconstructionKey() {
        return reconstructionKey;
    }

    @JavascriptInterface
    @Keep
    public String getShopContext() {
        return shopContext;
    }

    @JavascriptInterface
    @Keep
    public String getTariffResultAdditionalData() {
        return tariffResultAdditionalData;
    }

    /**
     * Reads through this bridge's StorageHolder, the same store that putValue writes to.
     */
    @JavascriptInterface
    @Keep
    public String getValue(String key) {
        return storage.store.getString(key);
    }

    @JavascriptInterface
    @Keep
    public void putValue(String key, String value) {
        storage.store.putString(key, value);
    }

    /**
     * Only the eos_shop type is recognized. Any other type, or eos_shop without a registered
     * helper, is dropped silently. The product and the silent flag are passed to the helper
     * unchanged.
     */
    @JavascriptInterface
    @Keep
    public void requestAuthCode(String type, String product, boolean silent) {
        TicketAuthenticationHelper helper = null;

        if ("eos_shop".equals(type)) {
            helper = authHelpers.get("eos_shop");
        }

        if (helper != null) {
            helper.requestAuthentication(product, silent);
        }
    }

    /**
     * Passes the data key and parameter string to the EOS data helper and returns its answer to
     * the page.
     */
    @JavascriptInterface
    @Keep
    public String requestData(String dataKey, String params) {
        if (this.dataRequestHelper != null) {
            return this.dataRequestHelper.handleRequest(dataKey, params);
        }
        return null;
    }

    /**
     * Stores a ticket whose content the page already holds. Unlike fetchTicket, it calls set
     * instead of insert and marks the ticket LOADED with its HTML attached.
     */
    @JavascriptInterface
    @Keep
    public void setTicket(String ticketType, String ticketData, String id, String name, String info, String price, String purchasedAt, String validFrom, String validUntil) {
        // The type check ignores case, so html and Html pass too; a null ticketType throws
        // NullPointerException from toUpperCase.
        if (!"HTML".equals(ticketType.toUpperCase())) {
            return;
        }

        Ticket ticket = createTicket(id, name, info, price, purchasedAt, validFrom, validUntil);
        ticket.setTicketObject(ticketData);
        ticket.setTicketObjectType(Ticket.TicketType.HTML);
        ticket.setStatus(Ticket.State.LOADED);

        TicketStorage.getInstance().set(ticket);
    }

    /**
     * Shows a cancelable alert whose single positive button only closes it, because its listener
     * is null; the call returns before the dialog appears.
     */
    @JavascriptInterface
    @Keep
    public void showDialog(final String title, final String message, final String positiveButton) {
        // Bridge calls arrive on the WebView's background thread; the dialog must be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(positiveButton, null);
                builder.setCancelable(true);
                builder.show();
            }
        });
    }

    /**
     * Opens the native ticket list. With an HCI base URL, the view stack is cleared and
     * TicketOverviewFragment is shown. Otherwise a TicketOperation connector, if one can be
     * created, is switched to mode 1 after the views are cleared. If neither applies, nothing
     * happens.
     */
    @JavascriptInterface
    @Keep
    public void showTicketList() {
        if (HciUtils.hasBaseUrl()) {
            navigation.clearViews();
            navigation.showViewWithState(new TicketOverviewFragment(), TicketWeb.INSTANCE, 12);
        } else {
            TicketOperation ticketing = TicketConnectorFactory.createConnector(TicketOperation.class);
            if (ticketing != null) {
                navigation.clearViews();
                ticketing.setMode(1);
            }
        }
    }

    /**
     * Same as the three-argument form with the type fixed to relation.
     */
    @JavascriptInterface
    @Keep
    public boolean showTicketProductScreen(String data1, String data2) {
        return showTicketProductScreen(data1, data2, "relation");
    }

    /**
     * Opens the native product screen through the EOS connector and returns whether it was shown.
     * Type relation reads data1 and data2 as reconstruction key and path. Type product reads data1
     * as booking result JSON and data2 as tariff content JSON. A missing connector, a null or
     * unknown type, or an unparsable booking result returns false.
     */
    @JavascriptInterface
    @Keep
    public boolean showTicketProductScreen(String data1, String data2, String type) {
        TicketEosConnector ticketing = TicketConnectorFactory.createConnector(TicketEosConnector.class);
        if (ticketing == null || type == null) {
            return false;
        }

        TariffProductData product = null;
        if (type.equals("relation")) {

            product = new EosTariffProduct(data1, data2);
        } else if (type.equals("product")) {
            final String bookingResultJson = data1;
            final String tariffContentJson = data2;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookingResultJson, "bookingResult");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tariffContentJson, "tariffContent");

            // An unparsable booking result leaves the product unset
            try {
                Object parsed = JourneySerializer.getGson().fromJson(bookingResultJson, HCIBookingResult.class);
                // Primitives.wrap leaves a non-primitive class unchanged, so this is a checked
                // cast to HCIBookingResult.
                HCIBookingResult bookingResult = Primitives.wrap(HCIBookingResult.class).cast(parsed);
                product = new BookingTariffData(bookingResult, tariffContentJson, null);
            } catch (JsonSyntaxException e) {
            }
        }

        if (product == null) {
            return false;
        }

        ticketing.showProduct(activity, product);

        return true;
    }

    /**
     * Forwards a page event to Webbug under the webticketing source, with its data parsed from a
     * JSON object string.
     */
    @JavascriptInterface
    @Keep
    public void trackEvent(String event, String data) {
        Webbug.trackExternalEvent("webticketing", event, parseParams(data));
    }

    /**
     * Like trackEvent but for screen views; it also passes the activity to Webbug.
     */
    @JavascriptInterface
    @Keep
    public void trackScreen(String screen, String params) {
        Webbug.trackExternalScreen(activity, "webticketing", screen, parseParams(params));
    }

    /**
     * Flattens a JSON object into string pairs. For example, {"a":"x","n":3} gives a=x and n=3,
     * because getString converts numbers to text. Null or malformed input gives an empty map.
     */
    public final Map<String, String> parseParams(String jsonParams) {
        HashMap<String, String> params = new HashMap<>();
        if (jsonParams != null) {
            try {
                JSONObject json = new JSONObject(jsonParams);

                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        return params;
    }

    /**
     * Any exception is caught, including the NullPointerException from a null input, so callers
     * never see a parse failure and get 0 instead.
     */
    public final long parseTimestamp(String dateTime) {
        long result;
        try {
            // The "Z" timezone designator is stripped before parsing; unparsable values yield 0.
            result = DateTime.parse(dateTime.replace("Z", "")).getMillis();
        } catch (Exception e) {
            result = 0;
        }

        return result;
    }

}
