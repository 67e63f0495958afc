/*
 * Sets up a request builder by passing the version, language, worker, stop-time settings and time
 * label straight to the HciRequestBuilder base, with null as the last argument. It also adds a
 * mapper that builds one Holder lazily, the first time the mapper is read.
 */
package app.config3;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.mapping.Holder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class ConfigProfile extends HciRequestBuilder {

    /**
     * Kotlin's lazy calls Factory.INSTANCE once, when the value is first read, to create the
     * Holder.
     */
    public final Lazy mapper = LazyKt.lazy(Factory.INSTANCE);

    public static final class Factory extends Lambda implements Function0 {
        public static final Factory INSTANCE = new Factory();

        public Factory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return new Holder();
        }
    }

    public ConfigProfile(String cfgVersion, String langCode, TaskWorker taskWorker, StopTimeSettings stopTimeSettings, TimeLabel timeLabel) {
        super(cfgVersion, langCode, taskWorker, stopTimeSettings, timeLabel, null);
    }
}
