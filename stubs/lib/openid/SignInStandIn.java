/*
 * Stand-in for the OpenID sign-in service of the booking backend (identity provider), which can't
 * be had here. Once the user has seen the OpenID login screen (OpenIdLoginFragment), signIn hands
 * out a plain access token, "signin-standin:" and a customer id made on this device; the token is
 * kept in the app's preferences until the app data is cleared. The booking stand-in
 * (stubs.booking.BookingStubServer) accepts tokens of this form. No password, no OpenID protocol.
 */
package openid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SignInStandIn {

    /** Tokens start with this; the booking stand-in takes the rest as the customer. */
    public static final String TOKEN_PREFIX = "signin-standin:";

    private static final String PREFERENCES = "openid_signin_standin";
    private static final String KEY_TOKEN = "token";

    private SignInStandIn() {
    }

    /** Signs the user in (again) and returns the token; the same customer keeps the same token. */
    public static synchronized String signIn(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = TOKEN_PREFIX + UUID.randomUUID();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** The token handed out at the last sign-in, or null while the user has not signed in. */
    public static synchronized String token(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
