package app.connection.request;

import functions.Callback1;

import lambda.LambdaBase;

import app.util2.LocationParser;

public final class RequestCopier extends LambdaBase implements Callback1 {
	public static final RequestCopier INSTANCE = new RequestCopier();

    public RequestCopier() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
		TripRequest it = (TripRequest) o;
		LocationParser.checkParameterNotNull(it, "it");
		// Builds a new TripRequest from the argument; a null argument fails the parameter check
		// first.
		return new TripRequest(it);
	}

}
