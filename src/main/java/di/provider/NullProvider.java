/*
 * Supplier whose get always returns null; reading DEFAULT_STATE there changes nothing.
 */
package di.provider;

import supplier.Supplier;

public final class NullProvider implements Supplier {

    public static final NullProvider INSTANCE = new NullProvider();

    @Override
    public Object get() {
        int state = DelegateProvider.DEFAULT_STATE;
        return null;
    }

}
