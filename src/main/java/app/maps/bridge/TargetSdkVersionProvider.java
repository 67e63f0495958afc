package app.maps.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import g5.i_2;

public final class TargetSdkVersionProvider implements i_2.a_2 {

    public static final TargetSdkVersionProvider INSTANCE = new TargetSdkVersionProvider();

    @Override
    public final String a(Object value) {
        Context context = (Context) value;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns an empty string, never null, when the context has no application info.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }
}
