/*
 * Builds HTTPS request URLs from a host, a path and a set of query parameters, and turns
 * configured URL templates into concrete URLs. resolveUrl can first swap a haf_res_url reference
 * for a named string resource. It then fills language placeholders from string resources and host
 * placeholders from HostConfig. A UrlBuilder instance collects parameters through addParam or
 * addDeviceParams and joins them into one string in build. openConnection opens a connection for
 * such a URL and, when the SSL_PINNING_ENABLED setting is on, gives HTTPS connections a pinning
 * hostname verifier.
 */
package app.dataloader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.journey3.HciUtils;
import kotlin.text.StringsKt;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import webview.tls.PinningHostnameVerifier;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class UrlBuilder
{
    public final String host;
    public final String path;
    /**
     * Query parameters for build. addParam overwrites an earlier value for the same key, and
     * Hashtable iteration order decides the order in which parameters appear in the URL.
     */
    public final Hashtable<String, String> params = new Hashtable<>();

    public UrlBuilder(String host, String path)
    {
        this.host = host;
        this.path = path;
    }

    public static String resolveUrl(Context context, String url)
    {
        Uri uri = Uri.parse(url);
        if ("haf_res_url".equals(uri.getScheme()))
        {
            url = HciUtils.getResourceStringByName(context, uri.getHost(), -1);
            if (url == null)
            {
                throw new IllegalArgumentException("resource for URL " + uri.getHost() + "cannot be found");
            }
        }

        // Each tag is replaced only at its first occurrence. The number added to the index is the
        // tag's length: 6 for <LANG>, 7 for <LANG2> and <LANG3>, and 11 for %3cLANG2%3e.
        int langTagIndex = url.indexOf("<LANG>");
        if (langTagIndex > -1)
        {
            String language = context.getString(R.string.haf_config_language_key);
            url = url.substring(0, langTagIndex) + language + url.substring(langTagIndex + 6);
        }

        langTagIndex = url.indexOf("<LANG2>");
        if (langTagIndex > -1)
        {
            String language = context.getString(R.string.haf_config_language_key2);
            url = url.substring(0, langTagIndex) + language + url.substring(langTagIndex + 7);
        }
        // Covers <LANG2> after it has been percent-encoded with lowercase hex. The match is
        // case-sensitive, so %3CLANG2%3E is left untouched.
        langTagIndex = url.indexOf("%3cLANG2%3e");
        if (langTagIndex > -1)
        {
            String language = context.getString(R.string.haf_config_language_key2);
            url = url.substring(0, langTagIndex) + language + url.substring(langTagIndex + 11);
        }

        langTagIndex = url.indexOf("<LANG3>");
        if (langTagIndex > -1)
        {
            String language = context.getString(R.string.haf_config_language_key3);
            url = url.substring(0, langTagIndex) + language + url.substring(langTagIndex + 7);
        }

        // Every configured host name is tried both as <name> and as __name__, so a template may
        // use either spelling.
        for (Map.Entry<String, String> config : HostConfig.INSTANCE.getHosts().entrySet())
        {
            String whitelabelName = config.getKey();
            url = HostConfig.INSTANCE.replacePathPart(url, "<" + whitelabelName + ">", config.getValue());
            url = HostConfig.INSTANCE.replacePathPart(url, "__" + whitelabelName + "__", config.getValue());
        }

        // A leading scheme is only cut off when the URL contains more than one "://"
        int schemeIndex = StringsKt.indexOf(url, "://", 0, false);
        if (schemeIndex != StringsKt.lastIndexOf(url, "://", StringsKt.getLastIndex(url), false))
        {
            schemeIndex = url.indexOf("://");
        } else
        {
            schemeIndex = -1;
        }

        if (schemeIndex != -1)
        {
            url = url.substring(schemeIndex + 3);
        }

        return url;
    }

    /**
     * Returns a URLConnection that is opened but not yet connected, so the caller can still
     * configure it before connecting.
     */
    public static URLConnection openConnection(Context applicationContext, String url2) throws IOException
    {
        URL url = new URL(url2);
        URLConnection connection = url.openConnection();

        // Pinning only applies to HTTPS connections and only when the setting is on. In every
        // other case the platform's default hostname check stays in place.
        if (MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false) && connection instanceof HttpsURLConnection)
        {
            HostnameVerifier verifier = new PinningHostnameVerifier(applicationContext);
            HttpsURLConnection urlConnection = (HttpsURLConnection) connection;

            urlConnection.setHostnameVerifier(verifier);
        }

        return connection;
    }

    /**
     * Rejects a null key or value up front with a message showing both, rather than letting
     * Hashtable fail with a bare NullPointerException.
     */
    public final void addParam(String key, String value)
    {
        if (key == null || value == null)
        {
            throw new IllegalArgumentException("Incomplete URI parameter: " + key + "=" + value);
        }

        params.put(key, value);
    }

    public void addDeviceParams(Context context)
    {

        addParam("androidversion", AppUtils.getVersionString(true));

        // Without the microedition.platform system property the method stops after androidversion,
        // so none of the client parameters below are added.
        if (!(System.getProperty("microedition.platform") == null))
        {
            addParam("htype", System.getProperty("microedition.platform"));
        } else
        {
            return;
        }

        // clientLayout is only sent when CLIENTLAYOUT is present in the settings.
        if (MainConfig.instance.settings.properties.containsKey("CLIENTLAYOUT"))
        {
            addParam("clientLayout", MainConfig.instance.settings.getString("CLIENTLAYOUT", null));
        }

        addParam("clientType", "ANDROID");
        addParam("clientDevice", System.getProperty("microedition.platform"));
        String sdkVersion = "Android" + Build.VERSION.SDK_INT;
        addParam("clientSystem", sdkVersion);
    }

    public final String build()
    {
        StringBuilder builder = new StringBuilder("https");
        builder.append("://");

        if (!TextUtils.isEmpty(this.host))
        {
            builder.append(this.host);

            // 47 is '/'. A slash is inserted between host and path only when the path does not
            // already start with one.
            if (this.path != null && this.path.charAt(0) != 47)
            {
                builder.append("/");
            }
        }

        if (this.path != null)
        {
            builder.append(this.path);
        }

        if (this.params.size() > 0)
        {
            char endChar = builder.charAt(builder.length() - 1);

            if ((endChar != 63) && (builder.charAt(builder.length() - 1) != 38))
            {
                int contain = builder.indexOf("?");

                char appendChar;
                if (contain >= 0)
                {
                    appendChar = 38;
                } else
                {
                    appendChar = 63;
                }

                builder.append(appendChar);
            }
        }

        Map.Entry<String, String> entry;
        for (Iterator<Map.Entry<String, String>> it = this.params.entrySet().iterator();
             it.hasNext();
             builder.append('&'))
        {
            entry = it.next();
            // Keys and values are percent-encoded with Uri.encode, so reserved characters such as
            // '&' or '=' inside them cannot split a parameter.
            builder.append(Uri.encode(entry.getKey()));

            // A parameter with an empty value is written as the encoded key alone, without '='.
            if (!TextUtils.isEmpty(entry.getValue()))
            {
                builder.append('=');
                builder.append(Uri.encode(entry.getValue()));
            }
        }

        return builder.toString();
    }
}
