package de.talnolor.booking.service;

import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonBuilder;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

// Sets up the Json builder used by the client's Kotlinx serializer.
public final class UsageJsonConfig extends Lambda implements Function1 {
    public static final UsageJsonConfig INSTANCE = new UsageJsonConfig();

    public UsageJsonConfig() {
        super(1);
    }

    /**
     * The argument must be the JsonBuilder builder; any other type fails the cast with
     * ClassCastException.
     */
    @Override
    public Object invoke(Object obj) {
        JsonBuilder jsonBuilder = (JsonBuilder) obj;
        jsonBuilder.setIgnoreUnknownKeys(true);
        jsonBuilder.setEncodeDefaults(false);
        return Unit.INSTANCE;
    }
}
