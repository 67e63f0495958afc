/*
 * Keeps push state in one private SharedPreferences file: a user agreement flag, the
 * server-assigned user id and a registered-on-server flag. Writes use apply, so they are queued
 * and return before reaching disk.
 */
package app.push4;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    private static final String USER_AGREEMENT = "user_agreement";
    private static final String DM_PREFS_NAME = "com.google.android.c2dm";
    private static final String DM_USER_ID_KEY = "dm_user_id";
    private static final String REGISTERED_ON_SERVER = "registered_on_server";

    public static boolean isUserAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DM_PREFS_NAME, Context.MODE_PRIVATE);
        // A stored user id counts as agreement: with the flag false but the id "u1" stored, this
        // returns true.
        return prefs.getBoolean(USER_AGREEMENT, false) || (!getUserId(context).isEmpty());
    }

    public static void setUserAgreement(Context context, boolean agreed) {
        context.getSharedPreferences(DM_PREFS_NAME, Context.MODE_PRIVATE).edit()
               .putBoolean(USER_AGREEMENT, agreed)
               .apply();
    }

    public static String getUserId(Context context) {
        // Returns the empty string, never null, when no id was stored, so callers can test it with
        // isEmpty.
        return context.getSharedPreferences(DM_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(DM_USER_ID_KEY, "");
    }

    public static void setUserId(Context context, String userId) {
        context.getSharedPreferences(DM_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(DM_USER_ID_KEY, userId)
                .apply();
    }

    public static void setRegisteredOnServer(Context context, boolean found) {
        context.getSharedPreferences(DM_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(REGISTERED_ON_SERVER, found)
                .apply();
    }
}
