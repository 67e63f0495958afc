package app.location.request;

import android.content.Context;

/**
 * Creates the repository that location searches go to: the hci server.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    public static LocationRepository create(Context context) {
        return new HciLocationRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
