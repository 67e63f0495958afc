package de.talnolor.booking.service;

import cg.l_2;

import dg.k_2;

import io.ktor.client.features.json.JsonFeature;
import io.ktor.client.features.json.serializer.KotlinxSerializer;

import og.i_2;

import tf.s_2;

public final class JsonFeatureConfig extends k_2 implements l_2 {
    public static final JsonFeatureConfig INSTANCE = new JsonFeatureConfig();

    public JsonFeatureConfig() {
        super(1);
    }

    @Override
    public Object o(Object obj) {
        JsonFeature.Config config = (JsonFeature.Config) obj;
        // Each invocation builds a fresh KotlinxSerializer with settings from
        // UsageJsonConfig.INSTANCE and replaces whatever config.a held.
        KotlinxSerializer serializer = new KotlinxSerializer(i_2.e(null, UsageJsonConfig.INSTANCE, 1));
        config.a = serializer;
        return s_2.a;
    }
}
