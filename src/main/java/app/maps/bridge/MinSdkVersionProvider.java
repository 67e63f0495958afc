/*
 * Reports the app's minSdkVersion as a string for Firebase library-version reporting through the
 * shared INSTANCE.
 */
package app.maps.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class MinSdkVersionProvider implements LibraryVersionComponent.VersionExtractor {

    public static final MinSdkVersionProvider INSTANCE = new MinSdkVersionProvider();

    @Override
    public final String extract(Object value) {
        Context context = (Context) value;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices and a
        // missing ApplicationInfo give an empty string.
        return (applicationInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }
}
