/*
 * Reads app settings through typed lookups and builds two lazily cached structures from raw JSON
 * resources: connection group configurations and request options. getConnectionOptions parses a
 * base options file, overlays a file for each build flavor and one for the joined flavor list,
 * then caches the result. getConnectionGroups uses server-supplied groups when that is enabled,
 * falls back to a bundled file otherwise, and throws if neither yields a value. Every resource
 * access goes through getResources, so the Context passed in must not be null.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import app.config2.ConfigRepository;
import app.config2.HafConfig;
import app.dataloader.UrlBuilder;
import request.options.json.RequestOptionMapDeserializer;
import app.journey3.CommonUtils;
import util.ResourceNames;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppConfig extends MainConfig {

    /**
     * Setting keys. TWELVE_HOURS_TIME may also hold the text AUTO, which makes the app follow the
     * device clock format.
     */
    public static final String OPTIONS_UPDATE_IMMEDIATELY = "OPTIONS_UPDATE_IMMEDIATELY";
    public static final String HOME_MODULE_TABLET_BLACKLIST = "HOME_MODULE_TABLET_BLACKLIST";
    public static final String HOME_MODULE = "HOME_MODULE";
    public static final String TWELVE_HOURS_TIME = "12_HOURS_TIME";
    public static final String TICKETING_WEB_SHOP_URL = "TICKETING_WEB_SHOP_URL";
    public static final String WHATS_NEW_ID = "WHATS_NEW_ID";
    public static final String WHATS_NEW_URL = "WHATS_NEW_URL";
    public static final String REQUEST_EXPANDING_MAP = "REQUEST_EXPANDING_MAP";
    public static final String SRVINFO_CONNECTION_GROUPS = "SRVINFO_CONNECTION_GROUPS";

    /**
     * Static holder for the shared config. It is not assigned here, but getHomeModules reads the
     * tablet blacklist through it, so it must be set before that method runs on a tablet.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppConfig instance;
    public final Context context;

    public AppConfig(Context config, HafConfig settings) {
        super(settings);

        context = config;
        // Both are cleared so that getConnectionGroups and getConnectionOptions build their values
        // on first use instead of keeping preset ones.
        connectionGroups = null;
        connectionOptions = null;

        // The default product bit masks come from integer resources. getResources throws
        // IllegalStateException here if the given context is null.
        connectionRequestProductBits = getResources().getInteger(R.integer.haf_default_connection_request_product_bits);
        stationTableProductBits = getResources().getInteger(R.integer.haf_default_stationtable_request_product_bits);
        trainSearchProductBits = getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);
        additionalProductBits = getResources().getInteger(R.integer.haf_additional_product_bits);
    }

    public boolean isUpdateImmediately() {
        return getBoolean(OPTIONS_UPDATE_IMMEDIATELY, false);
    }

    public final void loadOptionsResource(RequestOptionMap map, String baseName, String variant) {
        // With a null type and package, getIdentifier needs a fully qualified name, which the base
        // name from getResourceName supplies. A variant resource that does not exist yields 0, so
        // nothing is merged.
        int resId = getResources().getIdentifier(ResourceNames.concat(baseName, "_", variant), null, null);
        RequestOptionMap additionalOptions = parseOptionsResource(resId);
        if (additionalOptions != null) {
            map.putAll(additionalOptions);
        }
    }

    public final RequestOptionMap parseOptionsResource(int resId) {
        // Zero means there is no resource, for example a missing flavor variant, and the caller
        // then skips merging.
        if (resId == 0) {
            return null;
        }
        // Try-with-resources closes the reader and the raw stream with it. A read or parse failure
        // is logged and falls through to return null.
        try (Reader reader = new InputStreamReader(getResources().openRawResource(resId))) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(RequestOptionMap.class, new RequestOptionMapDeserializer());

            return builder.create().fromJson(reader, RequestOptionMap.class);
        } catch (IOException | JsonParseException e) {
            Log.e("RequestOptions", "could not parse available options", e);
        }
        return null;
    }

    public final Resources getResources() {
        if (context == null) {
            throw new IllegalStateException("Context must be set for accessing Resources");
        }
        return context.getResources();
    }

    @Override
    public boolean isUnavailable() {
        // Returns true when 24-hour display applies. With AUTO it follows the device setting;
        // otherwise it returns the negated flag, whose default is false.
        if (settings.getString(TWELVE_HOURS_TIME, "").equals("AUTO")) {
            return android.text.format.DateFormat.is24HourFormat(context);
        }
        else {
            return !getBoolean(TWELVE_HOURS_TIME, false);
        }
    }

    public boolean isRequestExpandingMap() {
        return getBoolean(REQUEST_EXPANDING_MAP, false);
    }

    /**
     * Whether the divider above the product filter shows on a station table screen with several
     * tabs; on unless configured.
     */
    public boolean isProductFilterDividerVisible() {
        return getBoolean("STATION_TABLE_PRODUCT_FILTER_DIVIDER", true);
    }

    /**
     * Whether connection subscriptions are kept from being edited; off unless configured.
     */
    public boolean restrictConnectionAboEdit() {
        return getBoolean("PUSH_RESTRICT_CONNECTION_ABO_EDIT", false);
    }

    @Override
    public ConnectionGroupConfigurations getConnectionGroups() {
        // When server-info groups are enabled, they replace the cached value on every call. If
        // that value is null, the bundled fallback below runs.
        if (getBoolean(SRVINFO_CONNECTION_GROUPS, false)) {
            connectionGroups = ConfigRepository.getInstance().connectionGroups;
        }

        if (connectionGroups == null) {
            // Bundled fallback. The reader closes this stream, and a successful parse gets its
            // default selection groups set up before it is cached.
            InputStream is = getResources().openRawResource(de.talnolor.android.R.raw.haf_connection_group_config);

            try {
                ConnectionGroupConfigurations extractedFromRawResource;
                try (Reader reader = new InputStreamReader(is)) {
                    extractedFromRawResource = new Gson().fromJson(reader, ConnectionGroupConfigurations.class);
                    if (extractedFromRawResource != null) {
                        extractedFromRawResource.setupDefaultSelectionGroups();
                    }
                }
                // A null parse result, as Gson gives for an empty file, leaves the cache null and
                // leads to the exception below.
                connectionGroups = extractedFromRawResource;
            } catch (IOException | JsonParseException e) {
                Log.e("Cluster", "invalid or missing offline group configuration", e);
            }
        }

        if (connectionGroups != null) {
            return connectionGroups;
        }

        // Reached when neither the server groups nor the bundled file produced a configuration.
        throw new IllegalStateException("missing cluster configuration");
    }

    @Override
    public RequestOptionMap getConnectionOptions() {
        if (connectionOptions == null) {
            // This local shadows the field and is stored into it only once it is fully built.
            RequestOptionMap connectionOptions = parseOptionsResource(de.talnolor.android.R.raw.haf_connection_options);

            if (connectionOptions == null) {
                // A missing or unparseable base file is cached as an empty map. Flavor overlays
                // are then never tried, and later calls do not retry.
                connectionOptions = new RequestOptionMap();
            }
            else {
                String baseName = getResources().getResourceName(de.talnolor.android.R.raw.haf_connection_options);
                // With flavors a and b, this merges the a variant, then the b variant, then the
                // variant for the flavors joined with underscores, in that order.
                String[] variants = AppUtils.getBuildFlavorNames();
                for (String variant : variants) {
                    loadOptionsResource(connectionOptions, baseName, variant);
                }
                if (variants.length > 1) {
                    loadOptionsResource(connectionOptions, baseName, CommonUtils.joinWithSeparator(variants, "_"));
                }
                // Runs only when a base file was parsed, and only after all overlays are merged.
                connectionOptions.optimize();
            }
            this.connectionOptions = connectionOptions;
        }

        return this.connectionOptions;
    }

    public String[] getHomeModules() {
        String[] moduleNames = getStringArray(HOME_MODULE, "");
        if (AppUtils.isTablet) {
            // On tablets, modules named in the blacklist setting are dropped, and the remaining
            // modules keep their order.
            List<String> tabletBlacklist = Arrays.asList(instance.getStringArray(HOME_MODULE_TABLET_BLACKLIST, ""));

            List<String> filteredModules = new ArrayList<>();
            for (String moduleName : moduleNames) {
                if (!tabletBlacklist.contains(moduleName)) {
                    filteredModules.add(moduleName);
                }
            }
            moduleNames = filteredModules.toArray(new String[0]);
        }
        return moduleNames;
    }

    public String getTicketingWebShopUrl() {
        // An unset shop URL reaches resolveUrl as an empty string.
        return UrlBuilder.resolveUrl(context, settings.getString(TICKETING_WEB_SHOP_URL, ""));
    }

    public String getWhatsNewId() {
        return settings.getString(WHATS_NEW_ID, null);
    }

    public String getWhatsNewUrl() {
        String url = settings.getString(WHATS_NEW_URL, null);
        String versionString = AppUtils.getVersionString(false);
        // The placeholder is substituted and the URL resolved only when both the URL and the
        // version string are non-empty; for example, host/<VERSION_NAME>/news becomes host/X/news
        // for version string X. Otherwise the raw setting, possibly null, is returned unresolved.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(versionString)) {
            url = url.replace("<VERSION_NAME>", versionString);
            return UrlBuilder.resolveUrl(context, url);
        }
        return url;
    }
}
