/*
 * Stand-in runtime config provider for the access token of the sign-in (key de.talnolor.auth.TOKEN,
 * read by app.booking.factory.AccessTokenCoroutine), named by the string resource
 * haf_class_name_runtime_config_provider_signin. It gives the token that the sign-in stand-in
 * (SignInStandIn) handed out, or null while the user has not signed in.
 */
package openid;

import android.content.Context;

import kotlin.coroutines.Continuation;

import runtimeconfig.RuntimeConfigProvider;

public final class SignInTokenProvider implements RuntimeConfigProvider<String> {

    @Override
    public String getKey() {
        return "de.talnolor.auth.TOKEN";
    }

    /** Answers at once, without suspending. */
    @Override
    public Object provideConfig(Context context, Continuation<? super String> continuation) {
        return SignInStandIn.token(context);
    }
}
