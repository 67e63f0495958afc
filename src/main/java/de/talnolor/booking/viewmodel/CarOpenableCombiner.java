/*
 * Decides whether the car can be opened, giving true only when the first flag is exactly
 * Boolean.TRUE and the type is TYPE_ECAR. A null flag counts as false because areEqual compares it
 * with TRUE.
 */
package de.talnolor.booking.viewmodel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CarOpenableCombiner extends Lambda implements Function2 {
    public static final CarOpenableCombiner INSTANCE;

    static {
        CarOpenableCombiner combiner = new CarOpenableCombiner();
        INSTANCE = combiner;
    }

    public CarOpenableCombiner() {
        super(2);
    }
    @Override
    public  Object invoke(Object p1, Object p2) {
        return Intrinsics.areEqual((Boolean) p1, Boolean.TRUE) && (VehicleType)p2 == VehicleType.TYPE_ECAR;
    }
}
