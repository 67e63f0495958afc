/*
 * Copies a TripRequest through its copy constructor, rejecting null; the shared INSTANCE is the
 * copier the store passes to its holder superclass.
 */
package app.connection.request;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class RequestCopier extends Lambda implements Function1 {
	public static final RequestCopier INSTANCE = new RequestCopier();

    public RequestCopier() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
		TripRequest it = (TripRequest) o;
		Intrinsics.checkNotNullParameter(it, "it");
		return new TripRequest(it);
	}

}
