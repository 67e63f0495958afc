package app.connection.request;

import android.content.Context;

import functions.Callback1;

import lambda.LambdaBase;

import app.format.TransportUtils;
import app.util2.LocationParser;

import platformcfg.NoResult;

public final class CurrentLocationInitializer extends LambdaBase implements Callback1 {
	public final Context context;

    public CurrentLocationInitializer(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object o) {
		TripRequest $receiver = (TripRequest) o;
		LocationParser.checkParameterNotNull($receiver, "$receiver");
		// Replaces any start location already set with the current position; the return value
		// carries no result.
		$receiver.startLocation = TransportUtils.currentPositionLocation(context);
		return NoResult.INSTANCE;
	}

}
