/*
 * Maps accessibility service package names to short lowercase identifiers in one static lookup
 * table.
 */
package app.format;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AccessibilityServices {

    /**
     * Built from Kotlin Pairs; callers look up by the full package name.
     */
    public static final Map<String, String> LABELS = MapsKt.mapOf(
            new Pair<>("com.google.android.marvin.talkback", "talkback"),
            new Pair<>("com.samsung.accessibility", "samsungaccessibility"),
            new Pair<>("com.bjbyhd.screenreader_huawei","huaweiscreenreader"),
            new Pair<>("com.samsung.android.app.talkback", "samsungaccessibility-old")
    );

}
