/*
 * Kotlin one-argument function that, applied to a TripRequest, replaces its start location with
 * the current-position location built from the given context and returns Unit; a null receiver is
 * rejected.
 */
package app.connection.request;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.format.TransportUtils;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CurrentLocationInitializer extends Lambda implements Function1 {
	public final Context context;

    public CurrentLocationInitializer(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object o) {
		TripRequest $receiver = (TripRequest) o;
		Intrinsics.checkNotNullParameter($receiver, "$receiver");
		$receiver.startLocation = TransportUtils.currentPositionLocation(context);
		return Unit.INSTANCE;
	}

}
