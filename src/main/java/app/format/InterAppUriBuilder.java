/*
 * Wraps an inter-app URI string as the ctx parameter of a recon query under the app's inter-app
 * scheme; for example, "a b" becomes <scheme>://query?method=recon&ctx=a+b.
 */
package app.format;

import android.content.Context;
import android.net.Uri;

import de.talnolor.common.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;

public class InterAppUriBuilder {

    public static Uri buildInterAppUri(@NotNull Context context, @NotNull String interAppUri) {
        //<scheme>://query?method=recon&ctx=<encodedInterAppUri>
        String scheme = context.getString(R.string.haf_inter_app_scheme);
        String query = scheme + "://" + "query?method=recon&ctx=";
        String uriString = null;
        try {
            uriString = query + URLEncoder.encode(interAppUri, "UTF-8");
            return Uri.parse(uriString);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            return null;
        }
    }
}
