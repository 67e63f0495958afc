/*
 * Configures the Ktor client's JSON feature. When invoked with a JsonFeature.Config, it installs a
 * KotlinxSerializer whose Json starts from Json.Default and is adjusted by UsageJsonConfig, then
 * returns Unit as a Kotlin lambda must.
 */
package de.talnolor.booking.service;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import io.ktor.client.features.json.JsonFeature;
import io.ktor.client.features.json.serializer.KotlinxSerializer;

import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.json.Json;

import kotlin.Unit;

public final class JsonFeatureConfig extends Lambda implements Function1 {
    /**
     * One shared instance is enough because the lambda has no fields and reads only its argument.
     */
    public static final JsonFeatureConfig INSTANCE = new JsonFeatureConfig();

    public JsonFeatureConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        JsonFeature.Config config = (JsonFeature.Config) obj;
        // Each invocation builds a fresh KotlinxSerializer with settings from
        // UsageJsonConfig.INSTANCE and replaces whatever serializer config held.
        KotlinxSerializer serializer = new KotlinxSerializer(JsonKt.Json(Json.Default, UsageJsonConfig.INSTANCE));
        config.setSerializer(serializer);
        return Unit.INSTANCE;
    }
}
