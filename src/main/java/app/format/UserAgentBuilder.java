/*
 * Builds the user agent. A default Dalvik-style string is assembled from the VM version, Android
 * release, model and build id. The http.agent system property is used instead whenever it is set.
 * When UAVERSIONSTRING is configured, a prefix of that value, the app's versionCode and the
 * release is put in front.
 */
package app.format;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.app.MainConfig;

/**
 * Builds the HTTP user agent string.
 */
public class UserAgentBuilder {
    public static String buildUserAgent(Context context) {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik/");
        result.append(System.getProperty("java.vm.version")); // such as 1.1.0
        result.append(" (Linux; U; Android ");
        String v = Build.VERSION.RELEASE;
        // An empty release string falls back to "1.0".
        if (v.length() <= 0) {
            v = null;
        }
        result.append(v == null ? ("1.0") : v);
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (!(model.length() <= 0)) {
                result.append("; ");
                result.append(model);
            }
        }

        final String id = Build.ID;
        if (!(id.length() <= 0)) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        String ua = result.toString();
        // The string built above is used only when http.agent is unset.
        String userAgent = System.getProperty("http.agent", ua);
        if (MainConfig.instance.settings.properties.containsKey("UAVERSIONSTRING")) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // without package info no version prefix is added
            }
            if (info != null) {
                // For example, with versionCode 42 and release 13 the result starts with
                // "<UAVERSIONSTRING>/42 (Android_13) " and is followed by the base agent.
                userAgent = MainConfig.instance.settings.getString("UAVERSIONSTRING", null) + "/" + info.versionCode + " (Android_"
                        + Build.VERSION.RELEASE + ") " + userAgent;
            }
        }
        return userAgent;
    }
}
