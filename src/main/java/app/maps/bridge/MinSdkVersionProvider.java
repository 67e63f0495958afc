package app.maps.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import g5.i_2;

public final class MinSdkVersionProvider implements i_2.a_2 {

    public static final MinSdkVersionProvider INSTANCE = new MinSdkVersionProvider();

    @Override
    public final String a(Object value) {
        Context context = (Context) value;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24. Older devices get an empty
        // string, as does a missing application info.
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }
}
