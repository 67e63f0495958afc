package de.talnolor.booking.service;

import cg.l_2;

import dg.k_2;

import tf.s_2;

// Sets up the Json builder used by the client's Kotlinx serializer.
public final class UsageJsonConfig extends k_2 implements l_2 {
    public static final UsageJsonConfig INSTANCE = new UsageJsonConfig();

    public UsageJsonConfig() {
        super(1);
    }

    /**
     * The argument must be the yg.c_2 builder; any other type fails the cast with
     * ClassCastException.
     */
    @Override
    public Object o(Object obj) {
        yg.c_2 jsonBuilder = (yg.c_2) obj;
        jsonBuilder.b = true;
        jsonBuilder.a = false;
        return s_2.a;
    }
}
