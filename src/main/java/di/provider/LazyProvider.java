/*
 * Memoizing Supplier: the first get calls the delegate once under a lock, caches the result and
 * drops the delegate; later gets read the volatile cache without locking.
 */
package di.provider;

import supplier.Supplier;

public class LazyProvider<T> implements Supplier<T> {

    public volatile Supplier<T> delegate;
    public volatile Object value;

    public LazyProvider(Supplier<T> delegate) {
        value = UNINITIALIZED;
        this.delegate = delegate;
    }

    @Override
    public T get() {
        Object value = this.value;
        if (value == UNINITIALIZED) {
            synchronized (this) {
                value = this.value;
                if (value == UNINITIALIZED) {
                    value = delegate.get();
                    this.value = value;
                    delegate = null;
                }
            }
        }

        return (T) value;
    }

    /**
     * A sentinel distinct from every real value, so a null result from the delegate is cached too.
     */
    public static final Object UNINITIALIZED = new Object();

}
