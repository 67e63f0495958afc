/*
 * Kotlin function of arity one that returns a new TripRequest built from the given one. It is the
 * copier given to the request holder in ExternalLinkTaxiBookingViewModel.
 */
package de.talnolor.tariff.xbook.ui;

import app.connection.request.TripRequest;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ConReqParamsCopier extends Lambda implements Function1 {
    public static final ConReqParamsCopier INSTANCE = new ConReqParamsCopier();

    @Override
    public Object invoke(Object value) {
        TripRequest reqParams = (TripRequest) value;
        return new TripRequest(reqParams);
    }

    public ConReqParamsCopier() {
        super(1);
    }
}
