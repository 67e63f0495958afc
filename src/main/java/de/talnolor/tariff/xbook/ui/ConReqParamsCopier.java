package de.talnolor.tariff.xbook.ui;

import app.connection.request.TripRequest;

import callback.Callback1;

import lambda.LambdaBase;

/**
 * Returns a new TripRequest built from the given one; the argument must be a TripRequest.
 */
public final class ConReqParamsCopier extends LambdaBase implements Callback1 {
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
