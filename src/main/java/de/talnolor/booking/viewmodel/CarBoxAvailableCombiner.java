/*
 * Combines a box number and a vehicle type into a car-box flag that is true only when the number
 * is non-null and at least zero and the type is TYPE_ECAR. For example, box 3 gives true, and -1
 * gives false.
 */
package de.talnolor.booking.viewmodel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class CarBoxAvailableCombiner extends Lambda implements Function2 {
    public static final CarBoxAvailableCombiner INSTANCE;

    static {
        CarBoxAvailableCombiner combiner = new CarBoxAvailableCombiner();
        INSTANCE = combiner;
    }

    public CarBoxAvailableCombiner() {
        super(2);
    }
    @Override
    public  Object invoke(Object o, Object o1) {
        Number number = (Integer)o;
        VehicleType vehicleType = (VehicleType)o1;
        boolean hasBoxNumber = number != null && number.intValue() >= 0;
        return hasBoxNumber && vehicleType == VehicleType.TYPE_ECAR;
    }
}
