/*
 * Stores the push registration id in the private "com.google.android.c2dm" preferences and keeps
 * the server-side registration in step with it. The server call itself and the lookup of the
 * server user id are left to subclasses. setRegistrationId marks the id as not yet registered and
 * saves it. When push is enabled it then runs updateServerRegistration, which needs a non-empty id
 * and records whether registerOnServer reported success. User id and registered flag are written
 * through PushPrefs.
 */
package de.talnolor.notification.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.push4.CloudPushRegistrationHandler;
import app.push4.PushPrefs;
import app.push4.UserPushRegistrationHandler;
import app.trm.TrmServiceHolder;

import de.talnolor.app.MainConfig;

/**
 * Superclass for different mechanisms to process registration ids. By default, the
 * {@link UserPushRegistrationHandler} is used. The {@link CloudPushRegistrationHandler} is used
 * when push channel management is enabled.
 */
public abstract class PushRegistrationHandler {

    /**
     * Created lazily by getInstance; the subclass is chosen from the configuration at the first
     * call and kept for the rest of the process, even if the setting changes later.
     */
    public static PushRegistrationHandler instance;

    public static PushRegistrationHandler getInstance() {

        if (instance == null) {
            instance = MainConfig.instance.isPushChannelManagementEnabled() ?
                    new CloudPushRegistrationHandler() :
                    new UserPushRegistrationHandler();
        }

        return instance;
    }

    public PushRegistrationHandler() {
    }

    public final String requireRegistrationId(final Context context) throws Exception {

        String registrationId = getRegistrationId(context);

        // getRegistrationId returns an empty string when nothing is stored, so a missing id and an
        // empty id both throw here.
        if (TextUtils.isEmpty(registrationId)) {
            throw new Exception(NO_REG_ID_ERROR_MESSAGE);
        }

        return registrationId;
    }

    public final void clearUserId(final Context context) {
        PushPrefs.setUserId(context, null);
    }

    public final String getRegistrationId(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return preferences.getString(PROPERTY_REG_ID, "");
    }

    public final void setRegistrationId(final Context context, final String registrationId) {

        // Reset before storing so a new id is not considered registered; if push is disabled or
        // the update below fails, this method does not set the flag back.
        PushPrefs.setRegisteredOnServer(context, false);

        final SharedPreferences preferences = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        preferences.edit().putString(PROPERTY_REG_ID, registrationId).apply();

        if (MainConfig.instance.isPushEnabled()) {
            // only bother with push related updates if the app is actually using that
            // functionality
            updateServerRegistration(context, false);
        }

        // Runs whether or not push is enabled, so the service learns of every new token.
        TrmServiceHolder.service.onNewFirebaseToken(context, registrationId);
    }

    /**
     * Get the stored user id.
     */
    public final String getUserId(final Context context) {
        return PushPrefs.getUserId(context);
    }

    public final boolean isRegisteredOnServer(final Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        return preferences.getBoolean(S_PROPERTY_ON_SERVER, false);
    }

    /**
     * Synchronized on the handler, so concurrent calls run one at a time; any exception, including
     * a missing registration id, is swallowed here.
     */
    public final synchronized void updateServerRegistration(final Context context, final boolean forceUpdate) {

        try {
            final String registrationId = requireRegistrationId(context);
            final String userId = fetchServerUserId(context);

            // forceUpdate is passed through unchanged; what it does is up to the subclass.
            final boolean sent = registerOnServer(context, userId, registrationId, forceUpdate);

            if (sent) {
                PushPrefs.setRegisteredOnServer(context, true);
            } else {
                PushPrefs.setRegisteredOnServer(context, false);
            }
        } catch (Exception e) {
            // registration failed, the stored state stays unchanged
        }
    }

    /**
     * Fetches user id which was registered on server.
     */
    public abstract String fetchServerUserId(Context context);

    /**
     * Register the given userId and registrationId with your server.
     */
    public abstract boolean registerOnServer(Context context, String userId, String registrationId, boolean forceUpdate);

    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------

    private static final String NO_REG_ID_ERROR_MESSAGE = "No Registration ID set";
    private static final String PROPERTY_REG_ID = "dm_registration";
    private static final String S_PROPERTY_ON_SERVER = "registered_on_server";
}
