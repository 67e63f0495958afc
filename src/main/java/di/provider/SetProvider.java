/*
 * Supplier that merges the values of several providers into one set on its first get. Each
 * provider is called once, equal values collapse into one entry, the provider set is then dropped,
 * and later gets return a read-only view of the cached set.
 */
package di.provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import supplier.Supplier;

public class SetProvider<T> implements Supplier {

    public volatile Set<T> cachedSet = null;
    public volatile Set<Supplier<T>> pendingProviders = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public SetProvider(Collection<Supplier<T>> providers) {
        pendingProviders.addAll(providers);
    }

    @Override
    public Object get() {  // collects the providers' values once, on first access
        if (cachedSet == null) {
            synchronized (this) {
                if (cachedSet == null) {
                    // Backed by a ConcurrentHashMap, so a provider returning null makes add throw
                    // NullPointerException.
                    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        for (Supplier<T> provider : pendingProviders) {
                            set.add(provider.get());
                        }

                        pendingProviders = null;
                        cachedSet = set;
                    }
                }
            }
        }
        return Collections.unmodifiableSet(cachedSet);
    }

}
