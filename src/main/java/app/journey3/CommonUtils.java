package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.config.BaseConfig;
import app.config.NetworkStatusException;
import app.format.Result;
import app.journey2.GisSection;
import app.livemap.LineWidthUpdater;
import app.location.PlatformKitHolder;
import app.mobility.CombinedProfileRepository;
import app.mobility.LocalProfileRepository;
import app.mobility.LocalProfileSerializer;
import app.mobility.ProfileRepository;
import app.mobility.RequestProfile;
import app.rss.ItemImageFetcher;
import app.rss.RssImage;
import app.rss.RssRepository;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import tariff.overview.TariffOverviewViewModel;
import util.common.DurationUnit;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ContentType;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestException;
import de.talnolor.data.rss.RssItem;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.flyout.Flyout;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.utils.AppUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.crypto.KeyGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    public static String collapseDoubleSpaces(String str) { // Replaces multiple consecutive spaces to single space and trims the result
        StringBuilder builder = new StringBuilder(str);
        int doubleSpacePosition;
        // Each pass deletes one space from the first pair, so a run of n spaces needs n-1 passes:
        // "a    b " becomes "a b". Tabs and other whitespace inside the text are not collapsed.
        while ((doubleSpacePosition = builder.toString().indexOf("  ")) != -1) {
            builder.deleteCharAt(doubleSpacePosition);
        }
        return builder.toString().trim();
    }

    public static String joinWithSeparator(String[] splitText, String separator) {
        StringBuilder builder = new StringBuilder();
        // Null or empty input gives ""; {"a","b"} with ", " gives "a, b". Null elements appear as
        // "null".
        if (splitText == null || splitText.length < 1) {
            return builder.toString();
        }
        builder.append(splitText[0]); // Append first element without separator
        for (int i = 1; i < splitText.length; i++) {
            builder.append(separator).append(splitText[i]);
        }
        return builder.toString();
    }

    public static final int parseBinary(String binaryString) { // Parses a binary string written least significant bit first; 0 if it is not binary
        try {
            // Reversal comes first, so "011" is read as binary 110, which is 6. A value above
            // Integer.MAX_VALUE, such as thirty-two 1s, gives 0 like any non-binary string; a null
            // string still throws NullPointerException.
            return Integer.parseInt(new StringBuilder(binaryString).reverse().toString(), 2);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static final String reverseBinaryString(int number) {
        // This undoes parseBinary for non-negative numbers: 6 gives "011". A negative number gives
        // all 32 bits reversed, which parseBinary reads back as 0.
        return new StringBuilder(Integer.toBinaryString(number)).reverse().toString();
    }

    public static String decodeBytes(byte[] bytes, int offset, int length, String charsetName) {
        try {
            // A decoder from newDecoder reports malformed or unmappable input instead of replacing
            // it, so invalid bytes end in the RuntimeException below. An unknown charset name
            // throws from Charset.forName first.
            CharsetDecoder decoder = Charset.forName(charsetName).newDecoder();
            return decoder.decode(ByteBuffer.wrap(bytes, offset, length)).toString();
        } catch (CharacterCodingException e) {
            throw new RuntimeException("Wrong " + charsetName + " encoding.");
        }
    }

    public static byte[] toUtf8Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String decodeUtf8StripBom(byte[] byteArray) {
        byte[] utf8BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // Repeated byte order marks are all removed, so EF BB BF EF BB BF 41 decodes to "A";
        // exactly three mark bytes give an empty string.
        while (byteArray.length >= 3 && ((byteArray[0] & 0xFF) == (utf8BOM[0] & 0xFF)) && ((byteArray[1] & 0xFF) == (utf8BOM[1] & 0xFF)) && ((byteArray[2] & 0xFF) == (utf8BOM[2] & 0xFF))) {
            int byteArrayLength = byteArray.length;
            if (3 == byteArrayLength) {
                byteArray = new byte[0];
            } else if (3 < byteArrayLength) {
                int newLength = byteArrayLength - 3;
                byte[] newArray = new byte[newLength];
                System.arraycopy(byteArray, 3, newArray, 0, newLength);
                byteArray = newArray;
            } else {
                byteArray = null;
            }
        }
        return decodeBytes(byteArray, 0, byteArray.length, "UTF-8");
    }

    public static final io.ktor.http.ContentType getResponseContentType(io.ktor.http.HttpMessage responseObj) { // Reads the Content-Type header of a message
        io.ktor.http.Headers headers = responseObj.getHeaders();
        io.ktor.http.HttpHeaders httpHeaders = io.ktor.http.HttpHeaders.INSTANCE;
        String contentTypeHeader = headers.get("Content-Type");
        // Null when the message has no Content-Type header.
        return contentTypeHeader != null ? io.ktor.http.ContentType.Companion.parse(contentTypeHeader) : null;
    }

    public static final io.ktor.http.ContentType getBodyContentType(io.ktor.http.HttpMessageBuilder requestBody) {
        io.ktor.http.HeadersBuilder headers = requestBody.getHeaders();
        io.ktor.http.HttpHeaders httpHeaders = io.ktor.http.HttpHeaders.INSTANCE;
        String contentTypeHeader = headers.get("Content-Type");
        // Null when there is no Content-Type header.
        return contentTypeHeader != null ? io.ktor.http.ContentType.Companion.parse(contentTypeHeader) : null;
    }

    public static DurationUnit getTileCacheMaxAge() {
        BaseConfig config = MainConfig.instance;
        DurationUnit defaultUnit = DurationUnit.YEAR;
        long key = config.getLong("TILES_MAX_FILE_CACHE", 220752000000L);
        // The configured value must equal a key of DurationUnit.millisLookup exactly; any other
        // value throws with the value as message.
        DurationUnit unit = DurationUnit.millisLookup.get(key);
        if (unit != null) {
            return unit;
        } else {
            throw new IllegalArgumentException(String.valueOf(key));
        }
    }

    public static File getTileCacheDir(final Context context) {
        File cacheDir;
        // The external cache is used only when present and either mounted or on non-removable
        // storage; otherwise the internal cache. The tiles directory is only named here, not
        // created.
        if (context.getExternalCacheDir() != null && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir + File.separator + "tiles");
    }

    public static boolean profilesEqual(final RequestProfile rqProf1, final RequestProfile rqProf2) {
        LocalProfileSerializer profileSerializer = new LocalProfileSerializer();
        if (rqProf1 == null) {
            return rqProf2 == null;
        } else if (rqProf2 == null) {
            return false;
        } else {
            // Profiles count as equal when their serialized forms match, not by reference or
            // equals; two nulls are equal, one null is not.
            return profileSerializer.serialize(rqProf1).equals(profileSerializer.serialize(rqProf2));
        }
    }

    public static CharSequence getTariffFilterLabel(Context context, TariffFilter tariffFilter) {
        String defaultLabel = tariffFilter.getCategory();
        // The whole resource name is lower-cased, so category "Zone" looks up
        // haf_tariff_filter_label_zone; without such a string the raw category is shown. The text
        // may contain HTML.
        String manualLabel = HciUtils.getResourceStringOrDefault(context, String.format("haf_tariff_filter_label_%s", tariffFilter.getCategory()).toLowerCase(Locale.ROOT), defaultLabel);
        return HciUtils.fromHtmlCompat(manualLabel);
    }

    public static CharSequence[] getTariffFilterOptionLabels(Context context, TariffFilter tariffFilter) {
        CharSequence[] optionLabels = new CharSequence[tariffFilter.getOptions().size()];
        List<String> options = tariffFilter.getOptions();
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            String defaultLabel = option;
            // Category "Zone" with option "A" looks up haf_tariff_filter_option_label_zone_a.
            // Labels keep the order of getOptions().
            String manualLabel = HciUtils.getResourceStringOrDefault(context, String.format("haf_tariff_filter_option_label_%s_%s", tariffFilter.getCategory(), option).toLowerCase(Locale.ROOT), defaultLabel);
            optionLabels[i] = HciUtils.fromHtmlCompat(manualLabel);
        }
        return optionLabels;
    }

    public static final void applyWebDarkMode(@NonNull final WebView webView) { // Dark-mode using WebView is supported natively only in Android-Q and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WebSettings settings = webView.getSettings();
            int forceDarkMode = WebSettings.FORCE_DARK_OFF;
            AppPreferences.Theme appTheme = AppPreferences.getInstance().getTheme(webView.getContext());
            boolean followSystemTheme = true;
            if (appTheme != null) {
                // LIGHT forces dark off and DARK forces it on; a null or any other theme falls
                // through to the system night mode.
                switch (appTheme) {
                    case LIGHT:
                        followSystemTheme = false;
                        break;
                    case DARK:
                        forceDarkMode = WebSettings.FORCE_DARK_ON;
                        followSystemTheme = false;
                        break;
                }
            }
            if (followSystemTheme) { // If theme is not explictly set by app, follow the current default mode that's set in user device-settings
                Resources resources = webView.getResources();
                int currentNightMode = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
                // An undefined night mode leaves dark forced off.
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        forceDarkMode = WebSettings.FORCE_DARK_ON;
                        break;
                }
            }
            settings.setForceDark(forceDarkMode);
        }
    }

    public static final View findDeepestSnapTarget(@NonNull final View viewParent) { // This method traverses the whole view hierarchy
           Map<View, Integer> possibleSnapViews = new HashMap<>();
           collectSnapTargets(possibleSnapViews, viewParent, 0);
           // The deepest tagged view wins. Among views at equal depth, HashMap iteration order
           // decides which is returned. Null when no view carries the tag.
           Optional<Map.Entry<View, Integer>> snapViewMax = possibleSnapViews.entrySet().stream().max(Comparator.comparingInt(Map.Entry::getValue));
           return snapViewMax.map(Map.Entry::getKey).orElse(null);
    }

    public static final void collectSnapTargets(@NonNull final Map<View, Integer> possibleSnapTargets, @NonNull final View startView, int currentDepth) {
        // Depth is raised before recording, so the start view itself is recorded at currentDepth +
        // 1; from findDeepestSnapTarget the root counts as 1.
        currentDepth = currentDepth + 1;
        if (startView.getTag(de.talnolor.common.R.id.tag_drag_and_drop_snap_to_view) != null) {
            possibleSnapTargets.put(startView, currentDepth);
        }
        ViewGroup viewGroupAsContainer = startView instanceof ViewGroup ? (ViewGroup)startView : null;
        if (viewGroupAsContainer != null) {
            Iterator<View> children = androidx.core.view.ViewGroupKt.iterator(viewGroupAsContainer);
            while (children.hasNext()) {
                collectSnapTargets(possibleSnapTargets, children.next(), currentDepth);
            }
        }
    }

    @Nullable
    public static final View findParentFlyout(@NonNull final View view) { // Recursively goes up the view-hierarchy until Flyout is found
        // Only ancestors are checked; the view itself is never returned even if it is a Flyout.
        // Null once a parent is not a View or there is no parent.
        Flyout parent = view.getParent() instanceof Flyout ? (Flyout)view.getParent() : null;
        return parent != null ? parent : view.getParent() instanceof View ? findParentFlyout((View)view.getParent()) : null; // Recursive call
    }

    public static ProfileRepository profileStore = null;

    public static ProfileRepository getProfileStore() {
        // The config flag is read only on the first call; the chosen repository stays until the
        // field is replaced.
        if (profileStore == null) {
            final boolean cloudProfilesEnabled = MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false);
            profileStore = cloudProfilesEnabled ? new CombinedProfileRepository() : new LocalProfileRepository(new LocalProfileSerializer());
        }
        return profileStore;
    }

    public static TalnolorDataTypes.LineStyle getLineStyleForLeg(GisSection gisSection) {
        TalnolorDataTypes.LineStyle style;
        TalnolorDataTypes.IVGisType type = gisSection.getType();
        // Walk and transfer sections use the walk style; every other type is drawn solid.
        if (type == TalnolorDataTypes.IVGisType.WALK || type == TalnolorDataTypes.IVGisType.TRANSFER) {
            style = getWalkLineStyle();
        } else {
            style = TalnolorDataTypes.LineStyle.SOLID;
        }
        return style;
    }

    public static TalnolorDataTypes.LineStyle getWalkLineStyle() {
        // Dotted unless PERL_WALK_DOTTED is set to false.
        boolean isDottedWalk = BaseConfig.instance.getBoolean("PERL_WALK_DOTTED", true);
        TalnolorDataTypes.LineStyle style;
        if (isDottedWalk) {
            style = TalnolorDataTypes.LineStyle.DOTTED;
        } else {
            style = TalnolorDataTypes.LineStyle.SOLID;
        }
        return style;
    }

    public static final boolean isTrue(Boolean object) {
        // Null counts as false.
        return Boolean.TRUE.equals(object);
    }

    public static KeyValueStorage openMapPreferences(final MapConfiguration configuration, @NonNull final String mapTypeString) {
        String name = String.format("map_preferences_%s_%s", configuration.getKey(), mapTypeString);
        KeyValueStorage store = StorageFactory.createStore(name);
        // The cast throws ClassCastException if the factory returns another kind of
        // KeyValueStorage.
        PrefsStorage prefsStorage = ((PrefsStorage)store);
        String persistedVersionCode = prefsStorage.getString("configVersion");
        // A store with no stored version is kept; one with an incompatible version is wiped. Reset
        // comes before writing the current version so that version survives.
        if ((persistedVersionCode != null) && !configuration.isCompatibleVersion(persistedVersionCode)) {
            prefsStorage.reset();
        }
        prefsStorage.putString("configVersion", configuration.getPersistenceVersionCode());
        return store;
    }

    // Adds the trimmed name and value found between start and end to the builder; without a separator only the name is added
    public static final void parseHeaderPair(io.ktor.http.ParametersBuilder builder, String text, int start, int separatorIndex, int end) {
        // Without a separator, a name that trims to nothing adds nothing.
        if (separatorIndex == -1) {
            int nameStart = trimStartWhitespace(start, end, text);
            int nameEnd = trimEndWhitespace(nameStart, end, text);
            if (nameEnd > nameStart) {
                builder.appendAll(io.ktor.http.CodecsKt.decodeURLQueryComponent(text, nameStart, nameEnd, false, kotlin.text.Charsets.UTF_8), kotlin.collections.EmptyList.INSTANCE);
                return;
            }
            return;
        }
        int nameStart = trimStartWhitespace(start, separatorIndex, text);
        int nameEnd = trimEndWhitespace(nameStart, separatorIndex, text);
        // An empty name after trimming drops the whole pair; an empty value is still added, so a
        // name with nothing after the separator is added with an empty value.
        if (nameEnd > nameStart) {
            String decodedName = io.ktor.http.CodecsKt.decodeURLQueryComponent(text, nameStart, nameEnd, false, kotlin.text.Charsets.UTF_8);
            int valueStart = trimStartWhitespace(separatorIndex + 1, end, text);
            builder.append(decodedName, io.ktor.http.CodecsKt.decodeURLQueryComponent(text, valueStart, trimEndWhitespace(valueStart, end, text), true, kotlin.text.Charsets.UTF_8));
        }
    }

    @Nullable
    public static final Charset getCharsetFromHeaders(@NonNull final io.ktor.http.HeaderValueWithParameters headers) {
        String charsetName = headers.parameter("charset");
        // Null when there is no charset entry; an unknown or malformed name throws from
        // Charset.forName.
        return charsetName != null ? Charset.forName(charsetName) : null;
    }

    @NonNull
    public static final List<io.ktor.http.HeaderValue> parseCacheControl(io.ktor.http.HttpMessage response) {
        io.ktor.http.Headers headers = response.getHeaders();
        io.ktor.http.HttpHeaders httpHeaders = io.ktor.http.HttpHeaders.INSTANCE;
        String cacheHeader = headers.get("Cache-Control");
        // A missing header and a null parse result both fall back to the same fixed value below.
        if (cacheHeader != null) {
            List<io.ktor.http.HeaderValue> cacheControlHeaderList = io.ktor.http.HttpHeaderValueParserKt.parseHeaderValue(cacheHeader);
            if (cacheControlHeaderList != null) {
                return cacheControlHeaderList;
            }
        }
        return kotlin.collections.EmptyList.INSTANCE;
    }

    // Parses "key=value" lines; an escaped "\n" in a value becomes a line break
    public static Map<String, String> parseProperties(String text) {
        if (text == null) {
            return null;
        }
        Hashtable<String, String> properties = new Hashtable<>();
        for (String line : splitByAnyChar(text, "\n\r")) {
            int separatorIndex = line.indexOf("=");
            // Index 0 means an empty key, so such lines are skipped along with lines without "=".
            // Only the first "=" splits, so the value may contain more. A later line with the same
            // key replaces the earlier value.
            if (separatorIndex > 0) {
                String key = line.substring(0, separatorIndex).trim();
                String value = line.substring(separatorIndex + 1).trim();
                StringBuilder builder = new StringBuilder(value);
                int escapeIndex;
                // Each pass drops the backslash and turns the following n into a line break: the
                // characters a, backslash, n, b become a, line break, b.
                while ((escapeIndex = builder.toString().indexOf("\\n")) != -1) {
                    builder.deleteCharAt(escapeIndex);
                    builder.setCharAt(escapeIndex, '\n');
                }
                properties.put(key, builder.toString());
            }
        }
        return properties;
    }

    /**
     * The first argument is the text and the second the set of delimiter characters. Null or empty
     * text gives one empty token. Adjacent delimiters give empty tokens: "a\r\nb" split on "\n\r"
     * gives "a", "", "b".
     */
    public static String[] splitByAnyChar(String charCombo, String target) {
        if (charCombo == null || charCombo.length() == 0) {
            return new String[]{""};
        }
        List<String> tokens = new ArrayList<>();
        int start = 0;
        int end;
        for (end = 0; end < charCombo.length(); end++) {
            if (target.indexOf(charCombo.charAt(end)) != -1) {
                tokens.add(charCombo.substring(start, end));
                start = end + 1;
            }
        }
        // The last token is added after the loop, so a trailing delimiter gives a trailing empty
        // string.
        tokens.add(charCombo.substring(start, end));
        String[] result = new String[tokens.size()];
        tokens.toArray(result);
        return result;
    }

    public static final RequestError toRequestError(Throwable throwable, String message, RequestError.ErrorCode errorCode) {
        RequestError requestError;
        if (throwable instanceof NetworkStatusException) {
            // A NetworkStatusException becomes SERVER_CONNECTION_ERROR with its error code as
            // detail. For it and for a RequestException, whose own RequestError is returned
            // unchanged, the given message and code are ignored.
            requestError = new RequestError(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, String.valueOf(((NetworkStatusException)throwable).errorCode));
        } else if (throwable instanceof RequestException) {
            RequestError grabRequestError = ((RequestException)throwable).error;
            requestError = grabRequestError;
        } else {
            requestError = new RequestError(errorCode, message);
        }
        return requestError;
    }

    // Bit 1 of mask: use the localized message; bit 2: use CGI_FAIL as error code
    public static RequestError toRequestError$default(Throwable throwable, String message, RequestError.ErrorCode errorCode, int mask) {
        // Mask bit 1 overrides any given message; a null localized message becomes "".
        if ((mask & 1) != 0) {
            message = throwable.getLocalizedMessage();
            if (message == null) {
                message = "";
            }
        }
        return toRequestError(throwable, message, (mask & 2) != 0 ? RequestError.ErrorCode.CGI_FAIL : errorCode);
    }

    public static final RequestError toRequestError(Throwable throwable) {
        // Mask 3: localized message and CGI_FAIL.
        return toRequestError$default(throwable, null, null, 3);
    }

    public static final RequestError toRequestError(Throwable throwable, String message) {
        // Mask 2: the given message with CGI_FAIL.
        return toRequestError$default(throwable, message, null, 2);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(@NonNull final Throwable throwable) throws T {
        throw (T) throwable;
    }

    @SuppressWarnings("unchecked")
    public static final <R, T extends R> R orDefault(final Result<? extends T> result, R defaultValue) {
        // Only a Success with a non-null value replaces the default; anything else gives
        // defaultValue. The cast is unchecked.
        Result.Success success = result instanceof Result.Success ? (Result.Success) result : null;
        if (success != null) {
            Object data = success.data;
            if (data != null) {
                defaultValue = (R) data;
            }
        }
        return defaultValue;
    }

    public static boolean launchAppOrOpenStore(final Context context, final String packageName, final boolean openStoreIfMissing) {
        boolean alreadyInstalled = false;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launch intent for the package, a MAIN/LAUNCHER intent limited to the package
        // is tried; only this fallback gets the new-task and clear-task flags.
        if (launchIntent == null) {
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Only ActivityNotFoundException is caught; other exceptions from startActivity propagate.
        try {
            context.startActivity(launchIntent);
            alreadyInstalled = true;
        } catch (ActivityNotFoundException ignored) {
        }
        if (alreadyInstalled) {
            return true;
        }
        // The store is opened only when nothing was started and openStoreIfMissing is set; its
        // outcome does not change the false result.
        if (openStoreIfMissing) {
            PlatformKitHolder.platformKit.openStoreForApp(context, packageName, true, 0);
        }
        return false;
    }

    public static final String padIntStart(final int $this$padStart, final int length) {
        String value = String.valueOf($this$padStart);
        if (length < 0) {
            throw new IllegalArgumentException("Desired length " + length + " is less than zero.");
        }
        // 7 with length 3 gives "007"; 1234 with length 2 stays "1234". Zeros go before any minus
        // sign: -5 with length 3 gives "0-5".
        if (length <= value.length()) {
            return value;
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = value.length(); i < length; i++) {
            builder.append('0');
        }
        builder.append(value);
        return builder.toString();
    }

    @Nullable
    public static final <T1, T2, R> R letIfNonNull2(@Nullable final T1 t1, @Nullable final T2 t2, @NonNull final kotlin.jvm.functions.Function2<? super T1, ? super T2, ? extends R> block) {
        // The block runs only when both arguments are non-null; otherwise the result is null, as
        // it is when the block itself returns null.
        return ((t1 != null) && (t2 != null)) ? block.invoke(t1, t2) : null;
    }

    @Nullable
    public static final <T1, T2, T3, R> R letIfNonNull3(@Nullable final T1 t1, @Nullable final T2 t2, @Nullable final T3 t3, @NonNull final kotlin.jvm.functions.Function3<? super T1, ? super T2, ? super T3, ? extends R> block) {
        // Same rule with three arguments.
        return ((t1 != null) && (t2 != null) && (t3 != null)) ? block.invoke(t1, t2, t3) : null;
    }

    @Nullable
    public static final List<PatternItem> getDashPattern(final ShapeStyle receiver) {
        // Only the two stroked styles have a pattern; every other style gives null. A null style
        // throws NullPointerException in the switch.
        switch (receiver) {
            case DOTTED_STROKED:
                return kotlin.collections.CollectionsKt.listOf(new PatternItem[]{new Dot(), new Gap(10.0f)});
            case DASHED_STROKED:
                return kotlin.collections.CollectionsKt.listOf(new PatternItem[]{new Dash(20.0f), new Gap(20.0f)});
            default:
                return null;
        }
    }

    public static final int trimStartWhitespace(int currentIndex, final int boundary, @NonNull final CharSequence str) {
        // Returns the first index from currentIndex on whose character fails the check, or
        // boundary if all pass; it never goes past boundary.
        while ((currentIndex < boundary) && kotlin.text.CharsKt.isWhitespace(str.charAt(currentIndex))) {
            currentIndex++;
        }
        return currentIndex;
    }

    public static final void animateMapValue(final MapData mapData, final float startValue, final float endValue, final long duration) {
        // ValueAnimator must be started on a thread with a Looper; the animation starts at once.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new LineWidthUpdater(mapData, duration));
        valueAnimator.start();
    }

    public static final boolean isTariffLink(@Nullable final ExternalLink externalLink) {
        ContentType linkType;
        // False for a null link or a link without a type.
        return (externalLink != null) && (linkType = externalLink.getType()) != null && TariffLinks.isSupportedLinkType(linkType);
    }

    @NonNull
    public static final Snackbar createSnackbar(final View $this$createSnackbar, final int textResId, final int length) {
        CharSequence text = $this$createSnackbar.getContext().getText(textResId);
        return createSnackbar($this$createSnackbar, text, length);
    }

    @NonNull
    public static final Snackbar createSnackbar(final View $this$createSnackbar, @NonNull final CharSequence text, final int length) {
        Snackbar snackbar = Snackbar.make($this$createSnackbar, text, length);
        // The accent color goes to the message text; the cast below requires the Snackbar view's
        // first child to be a SnackbarContentLayout.
        int accentColor = snackbar.getContext().getColor(de.talnolor.android.utils.material.R.color.haf_text_accent);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView().setTextColor(accentColor);
        return snackbar;
    }

    public static final int trimEndWhitespace(final int start, int end, @NonNull final CharSequence str) {
        // Moves end back while the character before it passes the check, never below start; a
        // result equal to start means the range is empty.
        while (end > start) {
            int prevIndex = end - 1;
            if (!kotlin.text.CharsKt.isWhitespace(str.charAt(prevIndex))) { break; }
            --end;
        }
        return end;
    }

    public static final ExternalLink getTariffExternalLink(@NonNull TariffUtil.TariffResult receiver$0) {
        // From version 1.5 on the quaternary link is used; below that the primary link only when
        // stickyExternalButton is set, otherwise null.
        if (AppUtils.getVersionNumber() >= 1.5) {
            return receiver$0.quaternaryLink;
        }
        TariffOverviewViewModel.Companion viewModel = TariffOverviewViewModel.Companion;
        return viewModel.getStickyExternalButton()
                ? receiver$0.primaryLink : null;
    }

    public static final String getErrorMessageIdentifier(RequestError error) {
        // A SERVER_CONNECTION_ERROR with detail 404 gives
        // "haf_error_code_SERVER_CONNECTION_ERROR_404"; other codes get no suffix. A null detail
        // is appended as "null".
        return "haf_error_code_" + error.code.name() + (RequestError.ErrorCode.SERVER_CONNECTION_ERROR == error.code ? "_" + error.detail : "");
    }

    // Error codes are matched by their position in RequestError.ErrorCode
    public static final String getErrorMessage(Context context, RequestError error) {
        RequestError.ErrorCode code = error.code;
        if (code != null) {
            int ordinal = code.ordinal();
            // These ordinals follow the declaration order of RequestError.ErrorCode, so inserting
            // or reordering constants changes which message is shown. Any other code, or a null
            // code, gives an empty string.
            if (ordinal == 9) {
                return context.getString(de.talnolor.common.R.string.haf_network_download_failed_message);
            }
            if (ordinal == 11) {
                return context.getString(de.talnolor.common.R.string.haf_network_localstorage_failed_message);
            }
            if (ordinal == 13) {
                return context.getString(de.talnolor.common.R.string.haf_network_server_error_message);
            }
        }
        return "";
    }

    @Nullable
    public static final Double optDouble(JSONObject externalConfig, String key) {
        Double result = null;
        try {
            // A missing key or a value that cannot be converted gives null, where
            // JSONObject.optDouble would give NaN.
            result = externalConfig.getDouble(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static final Integer optInteger(JSONObject externalConfig, String key) {
        Integer result = null;
        try {
            // Likewise null where JSONObject.optInt would give 0.
            result = externalConfig.getInt(key);
        } catch (JSONException e) {
        }
        return result;
    }

    public static final SharedPreferences getEncryptedPreferences(String name, Context context) {
        try {
            // The same name is used for the SharedPreferences file opened at the end, so each name
            // gets its own encrypted store.
            String fileName = "haf_enc_storage_" + name;
            KeyGenParameterSpec keySpec = androidx.security.crypto.MasterKeys.AES256_GCM_SPEC;
            // These checks reject any key spec other than 256 bits, GCM only, encrypt plus
            // decrypt, no padding, and time-bound rather than per-operation user authentication.
            if (keySpec.getKeySize() != 256) {
                throw new IllegalArgumentException(new StringBuilder("invalid key size, want 256 bits got ")
                        .append(keySpec.getKeySize()).append(" bits").toString());
            }
            if (!Arrays.equals(keySpec.getBlockModes(), new String[]{"GCM"})) {
                throw new IllegalArgumentException(new StringBuilder("invalid block mode, want GCM got ")
                        .append(Arrays.toString(keySpec.getBlockModes())).toString());
            }
            // 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT (1 | 2); any other combination of purposes is
            // rejected.
            if (keySpec.getPurposes() != 3) {
                throw new IllegalArgumentException(new StringBuilder("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ")
                        .append(keySpec.getPurposes()).toString());
            }
            if (!Arrays.equals(keySpec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                throw new IllegalArgumentException(new StringBuilder("invalid padding mode, want NoPadding got ")
                        .append(Arrays.toString(keySpec.getEncryptionPaddings())).toString());
            }
            if (keySpec.isUserAuthenticationRequired() && keySpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
            }
            // Creates the master key in the Android key store if it does not exist yet
            String keystoreAlias = keySpec.getKeystoreAlias();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // An existing key under the alias is reused, so data written earlier stays readable; a
            // key is generated only when the alias is absent.
            if (!keyStore.containsAlias(keystoreAlias)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                keyGenerator.init(keySpec);
                keyGenerator.generateKey();
            }
            String masterKeyAlias = keySpec.getKeystoreAlias();
            androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme = androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV;
            androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme valueScheme = androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM;
            com.google.crypto.tink.proto.RegistryConfig registryInit = com.google.crypto.tink.daead.DeterministicAeadConfig.LATEST;
            com.google.crypto.tink.daead.AesSivKeyManager.register(true);
            com.google.crypto.tink.daead.DeterministicAeadWrapper.register();
            com.google.crypto.tink.aead.AeadConfig.register();
            // Keyset for the preference keys
            com.google.crypto.tink.integration.android.AndroidKeysetManager.Builder keyManagerBuilder = new com.google.crypto.tink.integration.android.AndroidKeysetManager.Builder();
            keyManagerBuilder.withKeyTemplate(keyScheme.getKeyTemplate());
            // Both keysets are kept in that same preferences file, under two fixed entry names.
            keyManagerBuilder.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_key_keyset__", fileName);
            String keyUri = "android-keystore://" + masterKeyAlias;
            if (!keyUri.startsWith("android-keystore://")) {
                throw new IllegalArgumentException("key URI must start with android-keystore://");
            }
            keyManagerBuilder.withMasterKeyUri(keyUri);
            com.google.crypto.tink.integration.android.AndroidKeysetManager keyManager = keyManagerBuilder.build();
            com.google.crypto.tink.KeysetHandle keyKeysetHandle;
            synchronized (keyManager) {
                keyKeysetHandle = keyManager.getKeysetHandle();
            }
            // Keyset for the preference values
            com.google.crypto.tink.integration.android.AndroidKeysetManager.Builder valueManagerBuilder = new com.google.crypto.tink.integration.android.AndroidKeysetManager.Builder();
            valueManagerBuilder.withKeyTemplate(valueScheme.getKeyTemplate());
            valueManagerBuilder.withSharedPref(context, "__androidx_security_crypto_encrypted_prefs_value_keyset__", fileName);
            String valueUri = "android-keystore://" + masterKeyAlias;
            if (!valueUri.startsWith("android-keystore://")) {
                throw new IllegalArgumentException("key URI must start with android-keystore://");
            }
            valueManagerBuilder.withMasterKeyUri(valueUri);
            com.google.crypto.tink.integration.android.AndroidKeysetManager valueManager = valueManagerBuilder.build();
            com.google.crypto.tink.KeysetHandle valueKeysetHandle;
            synchronized (valueManager) {
                valueKeysetHandle = valueManager.getKeysetHandle();
            }
            com.google.crypto.tink.DeterministicAead deterministicAead = keyKeysetHandle.getPrimitive(com.google.crypto.tink.DeterministicAead.class);
            com.google.crypto.tink.Aead aead = valueKeysetHandle.getPrimitive(com.google.crypto.tink.Aead.class);
            return new androidx.security.crypto.EncryptedSharedPreferences(fileName, masterKeyAlias, context.getSharedPreferences(fileName, Context.MODE_PRIVATE), aead, deterministicAead);
        } catch (Throwable throwable) {
            // Any failure, including checked key store and I/O exceptions, is rethrown as it is
            // rather than wrapped.
            throw rethrow(throwable);
        }
    }

    public static final void bindNewsItem(@NonNull final View $this$bind, RssItem item, Drawable placeholderImage) {
        ImageView imageView = (ImageView) $this$bind.findViewById(de.talnolor.common.R.id.news_item_image);
        // Each view is optional; a layout without one of these ids skips that part.
        if (imageView != null) {
            final RssImage maybeRssImage = item.getImage();
            // The missing-image background is used when the image should have content but its data
            // is not loaded.
            final boolean hasMissingImage = maybeRssImage != null ? maybeRssImage.hasContent() && maybeRssImage.data == null : false;
            if (hasMissingImage) {
                imageView.setBackgroundResource(de.talnolor.common.R.color.online_image_background_missing);
                imageView.setImageDrawable(null);
            } else {
                imageView.setBackgroundResource(de.talnolor.common.R.color.online_image_background);
            }
            RssImage image = item.getImage();
            Drawable imageDrawable = null;
            if (image != null) { // If image was already downloaded and stored in model, use Drawable from it
                imageDrawable = image.getDrawable();
            }
            if (imageDrawable == null) { // Otherwise trigger download of images for current item
                RssRepository rssRepository = RssRepository.instance;
                Context context = imageView.getContext();
                rssRepository.loadImage(item.getImage(), context, new ItemImageFetcher(rssRepository, item));
            } else {
                placeholderImage = imageDrawable;
            }
            // Without a stored drawable the placeholder is shown, which also replaces the null set
            // for a missing image.
            imageView.setImageDrawable(placeholderImage);
        }
        TextView newMessagesBadge = (TextView) $this$bind.findViewById(de.talnolor.common.R.id.new_messages_badge);
        if (newMessagesBadge != null) {
            // The badge is shown only for items not yet visited; its background and text are set
            // only then.
            boolean showReadMarker = !item.isVisited();
            if (showReadMarker) {
                newMessagesBadge.setBackgroundResource(de.talnolor.android.R.drawable.haf_ic_push_badge_unread);
                newMessagesBadge.setText(de.talnolor.common.R.string.haf_push_badge_text);
            }
            newMessagesBadge.setVisibility(showReadMarker ? View.VISIBLE : View.GONE);
        }
        TextView textTitleLines = (TextView) $this$bind.findViewById(de.talnolor.common.R.id.text_title_lines);
        if (textTitleLines != null) {
            textTitleLines.setText(item.getTitle());
        }
        TextView publishedText = (TextView) $this$bind.findViewById(de.talnolor.common.R.id.news_item_published);
        if (publishedText != null) {
            Context publishedTextContext = publishedText.getContext();
            publishedText.setText(item.formatPublishDate(publishedTextContext));
        }
        TextView descriptionText = (TextView) $this$bind.findViewById(de.talnolor.common.R.id.news_item_description);
        if (descriptionText != null) {
            descriptionText.setText(HciUtils.fromHtmlCompat(item.getDescription()));
        }
    }
}
