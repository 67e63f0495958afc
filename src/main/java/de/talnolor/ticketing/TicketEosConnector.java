/*
 * Abstract contract that a ticket shop implementation fulfils. The abstract methods cover setup,
 * tracking, ticket validity and the shop screens. The other methods have default bodies that do
 * nothing or report no backend, no user and zero codes, so a subclass overrides only the features
 * it supports. The web helpers register login listeners here and route storage, customer data and
 * access-token requests through it, with replies going to the supplied callbacks.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import de.talnolor.data.TariffProductData;

import ticketing.AccessTokenCallback;
import ticketing.CustomerDataCallback;
import ticketing.CustomerStorageDeleteCallback;
import ticketing.CustomerStorageGetCallback;
import ticketing.CustomerStorageSaveCallback;
import ticketing.ExternalProductListener;
import ticketing.TicketTrackingListener;

import java.util.List;

/**
 * Abstract base class for a connector to a ticket shop implementation.
 */
public abstract class TicketEosConnector {

    /**
     * Flag values for showTicketsScreen that choose which ticket view to open; they are the
     * distinct ints 0 to 5.
     */
    public static final int TICKETS_ALL = 0;
    public static final int TICKETS_PURCHASED = 1;
    public static final int TICKETS_SUGGESTIONS = 2;
    public static final int TICKETS_FAVORITES = 3;
    public static final int TICKETS_BUY = 4;
    public static final int TICKETS_DASHBOARD = 5;

    public abstract void initialize(Context context, String eventFlag, String appSpecificApiKey, String language, boolean debug);

    public abstract void initTracking(Context context, TicketTrackingListener ticketTrackingListener, String reviewTicketAction);

    public abstract List<String> getValidTicketsList(Context context);

    public abstract boolean isTicketAvailable(Context context, TariffProductData product);

    public abstract void showProduct(Activity activity, TariffProductData product);

    public abstract void showTicketsScreen(Activity activity, int flag);

    public abstract void showPurchasedTicket(Context context, String ticketNo);

    public abstract void showSettingsScreen(Activity activity, boolean checkCurrentBackendChanges);

    public abstract boolean showBackendSelectionDialog(Context activity, boolean allowCancel, DialogInterface.OnDismissListener dismissListener);

    /**
     * The three backend defaults agree with each other: no user choice, no selected backend, no
     * selection required.
     */
    public boolean hasFeatureBackendSelectableByUser(Context context) {
        return false;
    }

    public String getSelectedBackend(Context context) {
        return null;
    }

    public boolean isBackendSelectionRequired(Context context) {
        return false;
    }

    /**
     * Navigation defaults are no-ops, so on a connector without these screens the call silently
     * shows nothing.
     */
    public void showTicketListScreen(Activity activity, boolean checkLoginStatus) {
    }

    public void showProductListScreenByCategoryId(Activity activity, boolean checkLoginStatus, String primaryCategoryId, String subCategoryId) {
    }

    public void showLoginScreen(Activity activity, boolean checkLoginStatus) {
    }

    public void showPersonalDataScreen(Activity activity, boolean checkLoginStatus) {
    }

    /**
     * The default never invokes the callback, so a caller waiting on it gets no reply unless a
     * subclass overrides this.
     */
    public void requestAccessToken(Context context, String digestToken, AccessTokenCallback callback) {
    }

    public String getCurrentUser(Context context) {
        return null;
    }

    /**
     * Defaults to logged out, which the web helpers treat as no user, possibly opening the login
     * screen.
     */
    public boolean isUserLoggedIn(Context context) {
        return false;
    }

    /**
     * The storage defaults drop the request without invoking the non-null callback.
     */
    public void saveIntoCustomerStorage(Context context, String account, String requestTicketId, String data, @NonNull CustomerStorageSaveCallback callback) {
    }

    public void getFromCustomerStorage(Context context, String account, String requestTicketId, @NonNull CustomerStorageGetCallback callback) {
    }

    public void deleteFromCustomerStorage(Context context, String account, String requestTicketId, @NonNull CustomerStorageDeleteCallback callback) {
    }

    /**
     * The listener defaults keep no list, so listeners added through the base class are never
     * notified.
     */
    public void addExternalProductReceiver(@NonNull ExternalProductListener externalProductListener) {
    }

    public void removeExternalProductReceiver(@NonNull ExternalProductListener externalProductListener) {
    }

    public void addLoginEventListener(@NonNull EosLoginEventListener listener) {
    }

    public void removeLoginEventListener(@NonNull EosLoginEventListener listener) {
    }

    public void addPurchaseEventListener(@NonNull EosPurchaseEventListener listener) {
    }

    public void getCustomerData(Context context, @NonNull CustomerDataCallback callback) {
    }

    /**
     * Zero when a subclass defines no specific back-press result or request code.
     */
    public int getBackPressResultCode() {
        return 0;
    }

    public int getRequestCode() {
        return 0;
    }
}
