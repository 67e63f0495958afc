/*
 * Supplier that forwards every get to its current delegate; the delegate field is volatile, so a
 * replacement becomes visible to the next get on any thread.
 */
package di.provider;

import supplier.Receiver;
import supplier.Supplier;

public class DelegateProvider<T> implements Supplier<T> {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public volatile Supplier<T> delegate;

    public Receiver<T> factory;

    public DelegateProvider(Receiver<T> factory, Supplier<T> delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }


    @Override
    public T get() {
        return delegate.get();
    }

}
