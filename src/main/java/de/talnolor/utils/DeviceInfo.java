package de.talnolor.utils;

import android.content.Context;
import android.os.Build;

import java.util.TimeZone;

import app.location.PlatformKitHolder;

/**
 * Values shown on the app info screen about the app, the device and its settings.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The copyright line with the build year, e.g. "© 2024". */
    public static String getCopyright(Context context) {
        return context.getString(de.talnolor.android.R.string.haf_info_copyright, AppUtils.getBuildYear());
    }

    /** The device model as reported by the system. */
    public static String getModel() {
        return Build.MODEL;
    }

    /** The version of the platform services the app uses. */
    public static String getPlayServicesVersion(Context context) {
        return PlatformKitHolder.platformKit.getServicesVersion(context);
    }

    /** The language the app's texts are shown in. */
    public static String getLanguage(Context context) {
        return context.getString(de.talnolor.common.R.string.haf_config_language_key2);
    }

    /** The locale of the resources as a BCP 47 tag, e.g. "en-US". */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    /** The id of the device's time zone, e.g. "Europe/Berlin". */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
