/*
 * Factory for HCI request builders. Each create method reads the language from resources and
 * combines the HCI version with auth, service and client configs built fresh from the main config
 * on every call. Some builders also take option handlers, which are parsed once from a raw JSON
 * resource and cached in a static field. The config helpers throw IllegalArgumentException for
 * missing required keys, so creating any builder can throw.
 */
package hci;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.window.layout.WindowMetricsCalculator;

import app.config3.BasicRequestBuilder;
import app.config3.ContextRequestBuilder;
import app.config3.JourneyRequestBuilder;
import app.config3.SubscriptionRequest;
import app.config3.TripSearchRequestBuilder;
import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.format.UserAgentBuilder;

import com.google.gson.JsonParseException;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

public class HciRequests {
    public static TaskWorker createAuthConfig() {
        // HCI_AUTH_TYPE is required, while HCI_AUTH_AID may be absent and then gives null.
        final TaskWorker auth = new TaskWorker<>(13);
        if (!MainConfig.instance.settings.properties.containsKey("HCI_AUTH_TYPE")) {
            throw new IllegalArgumentException("missing configuration for: HCI_AUTH_TYPE");
        }
        auth.x = MainConfig.instance.settings.getString("HCI_AUTH_TYPE", "AID");
        auth.y = MainConfig.instance.settings.getString("HCI_AUTH_AID", null);
        return auth;
    }

    /**
     * HCI_CLIENT_ID is the only required key here; the other fields are optional or come from the
     * app and the device.
     */
    public static TimeLabel createClientInfo(Context context) {
        TimeLabel clientInfo = new TimeLabel();
        if (!MainConfig.instance.settings.properties.containsKey("HCI_CLIENT_ID")) {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_ID");
        }
        clientInfo.primaryText = MainConfig.instance.settings.getString("HCI_CLIENT_ID", null);

        // A configured client name takes precedence; otherwise the app version label is used.
        if (MainConfig.instance.settings.getString("HCI_CLIENT_NAME", null) != null) {
            clientInfo.secondaryText = MainConfig.instance.settings.getString("HCI_CLIENT_NAME", null);
        } else {
            clientInfo.secondaryText = AppUtils.getVersionLabel();
        }

        // HCI_CLIENT_L is optional and copied only when the key is present.
        if (MainConfig.instance.settings.properties.containsKey("HCI_CLIENT_L")) {
            if (!MainConfig.instance.settings.properties.containsKey("HCI_CLIENT_ID")) {
                throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_L");
            }
            clientInfo.description = MainConfig.instance.settings.getString("HCI_CLIENT_L", null);
        }

        clientInfo.tertiaryText = UserAgentBuilder.buildUserAgent(context);
        clientInfo.color = AppUtils.getVersionCode();
        AppUtils.getVersionString(true);
        try {
            // The cast fails for a context that is not an Activity; the exception is swallowed and
            // bounds stay unset.
            clientInfo.bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((Activity) context).getBounds();
        } catch (Exception e) {
            /* ignore */
        }
        return clientInfo;
    }

    public static StopTimeSettings createServiceConfig() {
        StopTimeSettings stopTimeSettings = new StopTimeSettings();
        // Eco defaults to off when its key is absent, while the other two flags default to on.
        stopTimeSettings.showTime = MainConfig.instance.getBoolean("HCI_CONFIG_ECO_ENABLED", false);
        stopTimeSettings.showDelayFlag = MainConfig.instance.getBoolean("HCI_CONFIG_PLST_ENABLED", true);
        stopTimeSettings.showCancelledFlag = MainConfig.instance.getBoolean("HCI_CONFIG_TARIFF_ENABLED", true);
        stopTimeSettings.label = HciConfig.getHciExtension();
        return stopTimeSettings;
    }

    public static TripSearchRequestBuilder createCommunicator(Context context) {
        Resources resources = context.getResources();
        // The trip search builder also gets the cached option handlers, which are null if parsing
        // failed.
        return new TripSearchRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                loadOptionHandlers(context),
                null);
    }

    // cached option handlers, parsed once from the raw resource
    public static Map<String, HciOptionHandler> optionHandlers;

    public static Map<String, HciOptionHandler> loadOptionHandlers(Context context) {
        // Lazy cache: the first call parses the resource. On an IO or parse failure the error is
        // logged and the field stays null, so the next call tries again.
        if (HciRequests.optionHandlers == null) {
            RequestOptionsAdapter adapter = new RequestOptionsAdapter(MainConfig.instance.getConnectionOptions());

            // try-with-resources closes the reader, and with it the raw resource stream, even when
            // parsing fails.
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_hci_connection_options))) {
                Type type = new MapOptionsToken().getType();
                HciRequests.optionHandlers = adapter.gson.fromJson(reader, type);
            } catch (IOException | JsonParseException e) {
                Log.e("RequestOptions", "could not parse hci option handler", e);
            }
        }
        return HciRequests.optionHandlers;
    }

    public static BasicRequestBuilder createBasicCommunicator(Context context) {
        Resources resources = context.getResources();
        return new BasicRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context));
    }

    public static JourneyRequestBuilder createRouteCommunicator(Context context) {
        Resources resources = context.getResources();
        // The route and journey builders differ only in the trailing argument, 0 here and 1 in
        // createJourneyRequestBuilder; the station builder passes an extra null and 2.
        return new JourneyRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                0);
    }

    public static JourneyRequestBuilder createJourneyRequestBuilder(Context context) {
        Resources resources = context.getResources();
        return new JourneyRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                1);
    }

    public static JourneyRequestBuilder createStationCommunicator(Context context) {
        Resources resources = context.getResources();
        return new JourneyRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                null,
                2);
    }

    public static ContextRequestBuilder createLocationCommunicator(Context context) {
        Resources resources = context.getResources();
        // The package name that owns haf_app_name is handed to the location builder together with
        // the context.
        String resourcePackageName = resources.getResourcePackageName(R.string.haf_app_name);
        return new ContextRequestBuilder(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                context,
                resourcePackageName);
    }

    public static SubscriptionRequest createOptionCommunicator(Context context) {
        Resources resources = context.getResources();
        return new SubscriptionRequest(
                AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                createAuthConfig(),
                createServiceConfig(),
                createClientInfo(context),
                loadOptionHandlers(context));
    }
}
