package app.booking.tier;

import app.journey.OpenIdLoginFragment;
import functions.Function0;
import runtime.LambdaBase;

/**
 * Shared producer that returns a new OpenIdLoginFragment on every invoke.
 */
public final class DefaultServiceFactory extends LambdaBase implements Function0 {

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
