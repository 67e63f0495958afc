/*
 * Gives a WalkCircle its radius in meters. A non-zero meter radius is used as is; a zero meter
 * radius falls back to the minute radius converted at a walking speed read from the app settings.
 */
package de.talnolor.maps.pojo;

import app.config.BaseConfig;
import app.config2.HafConfig;

import kotlin.jvm.internal.Intrinsics;

public final class WalkCircleKt {
    public static final float calculateRadius(WalkCircle walkCircle) {
        Intrinsics.checkNotNullParameter(walkCircle, "$this$calculateRadius");
        // Only exactly zero triggers the conversion; a meter radius of 0 with 10 minutes yields
        // 500 meters at the default speed.
        return walkCircle.getMeterRadius() == ((float) 0) ? minutesToMeter(walkCircle.getMinuteRadius()) : walkCircle.getMeterRadius();
    }

    /**
     * Treats the speed as km/h and returns meters walked in f minutes: speed times 1000 divided by
     * 60 gives meters per minute. At the default 3, that is 50 m per minute, so 10 minutes give
     * 500 m.
     */
    private static final float minutesToMeter(float f) {
        BaseConfig config = BaseConfig.instance;
        float f2 = 3.0F;
        HafConfig settings = config.settings;
        try {
            // A missing setting makes parseFloat receive null and throw; the catch below keeps 3
            // in that case.
            f2 = Float.parseFloat(settings.getString("MAP_WALK_CIRCLE_CONVERSION_WALK_SPEED", null));
        } catch (Exception e) {
            // keep the default walking speed when the setting is missing or not a number
        }
        return ((f2 * ((float) 1000))) / 60 * f;
    }
}
