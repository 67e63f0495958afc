/*
 * Holds one shared kotlinx Json decoder built from the defaults with unknown keys ignored, so
 * input carrying extra properties still decodes instead of failing.
 */
package map.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public final class GeoJsonConfig {

    public static final Json json = JsonKt.Json(
            Json.Default,
            ConfigBuilder.INSTANCE
    );

    /**
     * A Kotlin lambda with a JsonBuilder receiver, written out as a Java class; super(1) gives its
     * arity of one.
     */
    public static final class ConfigBuilder extends Lambda<Unit> implements Function1<JsonBuilder, Unit> {

        public static final ConfigBuilder INSTANCE = new ConfigBuilder();

        public ConfigBuilder() {
            super(1);
        }

        @Override
        public Unit invoke(JsonBuilder $receiver) {
            $receiver.setIgnoreUnknownKeys(true);
            return Unit.INSTANCE;
        }
    }
}
