/*
 * Reports the app's targetSdkVersion as a string for Firebase library-version reporting; the
 * passed value must be a Context.
 */
package app.maps.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.platforminfo.LibraryVersionComponent;

public final class TargetSdkVersionProvider implements LibraryVersionComponent.VersionExtractor {

    public static final TargetSdkVersionProvider INSTANCE = new TargetSdkVersionProvider();

    @Override
    public final String extract(Object value) {
        Context context = (Context) value;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // No API-level check is needed for this field. Only a null ApplicationInfo gives an empty
        // string.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }
}
