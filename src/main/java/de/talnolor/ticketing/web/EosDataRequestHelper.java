/*
 * Serves data requests from a ticket web fragment. It parses a JSON query, validates it per
 * provider and forwards customer-data or customer-storage operations to the shop connector.
 * Outcomes that need no connector call are posted to the fragment under an MD5 key of provider
 * plus query. When a query asks for login and no user is logged in, the request is parked in
 * static fields and the login screen opens. On the next resume or login event it is replayed or
 * answered with no_user. start and stop register this object with the fragment lifecycle and as
 * login listener.
 */
package de.talnolor.ticketing.web;

import com.google.gson.Gson;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.JvmClassMappingKt;

import de.talnolor.ticketing.EosLoginEventListener;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.Objects;

import app.format.EncryptionUtils;
import app.ticketing.TicketWebFragment;

import kotlin.LazyKt;

import kotlin.Lazy;

import ticketing.CustomerDataCallback;
import ticketing.CustomerStorageDeleteCallback;
import ticketing.CustomerStorageGetCallback;
import ticketing.CustomerStorageSaveCallback;
import ticketing.TicketConnectorFactory;

/**
 * Allows a connected {@link TicketWebFragment} to retrieve internal data from EOS backend.
 */
public final class EosDataRequestHelper extends TicketLifecycleObserver implements EosLoginEventListener {
    /**
     * Connector resolved once, on the first getConnector call, through the loader; it is null when
     * the ticket system is unsupported.
     */
    public final Lazy<TicketEosConnector> connectorHolder = LazyKt.lazy(EosDataRequestHelperConnectorLoader.instance);
    /**
     * Static, so a parked login request outlives this helper and is shared by every instance. The
     * three fields are set together in handleRequest and cleared together in checkLoginTrigger.
     */
    @Deprecated
    public static boolean loginPending;
    @Deprecated
    public static String pendingProvider;
    @Deprecated
    public static String pendingData;

    public EosDataRequestHelper(@NonNull Activity activity, @NonNull TicketWebFragment lifecycleOwner) {
        super(activity, lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void checkLoginTrigger() {
        // Needs all three pending fields. Clearing the flag first keeps a second resume or login
        // event from replaying the same request.
        if (loginPending && pendingProvider != null && pendingData != null) {
            loginPending = false;
            TicketEosConnector connector = getConnector();
            if (connector != null && connector.isUserLoggedIn(activity)) {
                handleRequest(pendingProvider, pendingData);
            } else {
                // Rebuilt from the parked provider and data, so it matches the key handleRequest
                // returned when it parked the request.
                String key = buildKey(pendingProvider, pendingData);
                lifecycleOwner.postResult(key, pendingProvider, "no_user", null);
            }
            pendingProvider = null;
            pendingData = null;
        }
    }

    @Override
    public void start() {
        super.start();
        TicketEosConnector connector = getConnector();
        if (connector != null) {
            connector.addLoginEventListener(this);
        }
    }

    @Override
    public void stop() {
        super.stop();
        TicketEosConnector connector = getConnector();
        if (connector != null) {
            connector.removeLoginEventListener(this);
        }
    }

    public final String buildKey(String provider, String jsonObjectString) {
        // Concatenates without a separator, so provider "ab" with query "c" and provider "a" with
        // query "bc" produce the same key.
        return EncryptionUtils.md5(provider + jsonObjectString);
    }

    public final String handleRequest(String provider, String jsonObjectString) {
        Gson gson = new Gson();
        // Gson returns null for empty input or a JSON null, which is reported as error_query
        // below; malformed JSON throws instead.
        ProviderJsonData providerJsonData = JvmClassMappingKt.getJavaClass(JvmClassMappingKt.getKotlinClass(ProviderJsonData.class)).cast(gson.fromJson(jsonObjectString, ProviderJsonData.class));
        TicketEosConnector ticketEosConnector = TicketConnectorFactory.createConnector(TicketEosConnector.class);
        String key = buildKey(provider, jsonObjectString);

        if (providerJsonData == null) {
            lifecycleOwner.postResult(key, provider, "error_query", null);
            return key;
        }

        if (ticketEosConnector == null) {
            lifecycleOwner.postResult(key, provider, "no_provider", null);
            return key;
        }

        // validate parameters
        if (Objects.equals(provider, "eos_shop_customer_storage") && (
                providerJsonData.getKey() == null ||
                (Objects.equals("set", providerJsonData.getRequest()) && providerJsonData.getValue() == null) ||
                providerJsonData.getName() == null
        )) {
            // Reached when a storage query lacks a key or name, or is a set without a value; this
            // check keeps the requireNonNull calls below from throwing.
            lifecycleOwner.postResult(key, provider, "error_query", null);
            return key;
        }

        // Parks the request instead of answering it; the caller still gets the key so it can match
        // the later result.
        if (providerJsonData.getShowLoginScreen() && !ticketEosConnector.isUserLoggedIn(activity)) {
            loginPending = true;
            TicketEosConnector connector = getConnector();
            if (connector != null) {
                connector.showLoginScreen(activity, true);
            }
            pendingProvider = provider;
            pendingData = jsonObjectString;
            return key;
        }

        if (provider != null) {
            switch (provider) {
                case "eos_shop_customer_data":
                    if (Objects.equals("get", providerJsonData.getRequest())) {
                        ticketEosConnector.getCustomerData(activity, new CustomerDataCallback() {});
                    } else {
                        lifecycleOwner.postResult(key, provider, "error_query", null);
                    }
                    return key;

                case "eos_shop_customer_storage":
                    if (Objects.equals("get", providerJsonData.getRequest())) {
                        ticketEosConnector.getFromCustomerStorage(activity, Objects.requireNonNull(providerJsonData.getName()), Objects.requireNonNull(providerJsonData.getKey()), new CustomerStorageGetCallback() {});
                    } else if (Objects.equals("set", providerJsonData.getRequest())) {
                        ticketEosConnector.saveIntoCustomerStorage(
                                activity,
                                Objects.requireNonNull(providerJsonData.getName()),
                                Objects.requireNonNull(providerJsonData.getKey()),
                                Objects.requireNonNull(providerJsonData.getValue()),
                                new CustomerStorageSaveCallback() {});
                    } else if (Objects.equals("delete", providerJsonData.getRequest())) {
                        ticketEosConnector.deleteFromCustomerStorage(
                                activity,
                                Objects.requireNonNull(providerJsonData.getName()),
                                Objects.requireNonNull(providerJsonData.getKey()),
                                new CustomerStorageDeleteCallback() {});
                    }
                    // A storage request with any other verb returns the key without posting a
                    // result.
                    return key;
            }
        }

        // A null or unknown provider falls through to no_provider.
        lifecycleOwner.postResult(key, provider, "no_provider", null);
        return key;
    }

    @Override
    public void onUserLoggedIn() {
        // A login event can arrive before resume, so the trigger runs from both paths; the cleared
        // flag makes the second call a no-op.
        checkLoginTrigger();
    }

    @Override
    public void onUserLoggedOut() {
    }

    public final TicketEosConnector getConnector() {
        return connectorHolder.getValue();
    }
}
