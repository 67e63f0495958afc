/*
 * Holds seven string keys for screen targets, each equal to its constant's name in lowercase; the
 * nested Companion has no members of its own.
 */
package de.talnolor.data.more;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MoreScreenTargets {

    public static final String APPINFO = "appinfo";
    public static final String PRIVACY = "privacy";
    public static final String IMPRINT = "imprint";
    public static final String WHATSNEW = "whatsnew";
    public static final String TUTORIAL = "tutorial";
    public static final String NETWORKMAPS = "networkmaps";
    public static final String SETTINGS = "settings";

    /**
     * Companion offers nothing, so callers read the static constants directly; the null argument
     * only satisfies the marker constructor.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
