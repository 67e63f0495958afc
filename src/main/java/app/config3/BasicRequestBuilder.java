/*
 * Concrete request builder that passes no tariff provider to the base class and keeps a
 * LocationParser created with argument 3 in a public field.
 */
package app.config3;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;

/**
 * Basic HciRequestBuilder implementation
 */
public final class BasicRequestBuilder extends HciRequestBuilder {

    public final LocationParser helper;

    public BasicRequestBuilder(String version, String language, TaskWorker auth,
                               StopTimeSettings config, TimeLabel client) {
        super(version, language, auth, config, client, null);
        this.helper = new LocationParser(3);
        // Runs only after the super constructor, which already rejects a null language with
        // IllegalArgumentException.
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(language, "language");
    }
}
