/*
 * Singleton no-argument function that builds a new OpenIdLoginFragment on every invoke. The
 * sign-in button in VehicleBookingFragment casts the result to ToolbarDialogFragment and shows it.
 */
package app.booking.tier;

import app.journey.OpenIdLoginFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultServiceFactory extends Lambda implements Function0 {

    public static final DefaultServiceFactory INSTANCE;


    @Override
    public final Object invoke() {
        return (new OpenIdLoginFragment());
    }

    public DefaultServiceFactory() {
        super(0);
    }

    static {
        INSTANCE = new DefaultServiceFactory();
    }

}
