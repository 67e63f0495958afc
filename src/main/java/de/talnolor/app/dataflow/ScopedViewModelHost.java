/*
 * Keeps named scopes for a ViewModel, each a set of lifecycle owners with its own ViewModelStore.
 * A scope's store is cleared and the scope dropped when its owner set becomes empty, either
 * through LifecycleScopedSubscriber on ON_DESTROY or through accept, which prunes owners with
 * DeadScopeFilter. onCleared clears every remaining store. accept and onDestroy both lock the
 * host, so owner removal never runs in both at the same time.
 */
package de.talnolor.app.dataflow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import app.binding.ToolbarDialogFragment;
import app.lifecycle.ItemsConsumer;
import app.lifecycle.ScopedLifecycleCheck;
import kotlin.jvm.internal.Intrinsics;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import app.text.TextBuilders;

/// <summary> Holds ViewModelStores per key. A store is cleared once none of its owners is
/// alive any more, otherwise it lives as long as this ViewModel. </summary>
public final class ScopedViewModelHost extends ViewModel implements ItemsConsumer {
    /**
     * Maps key to scope in insertion order; changes in accept and onDestroy happen under the host
     * lock.
     */
    public final Map<String, Scope> scopes = new LinkedHashMap<>();

    /**
     * The filter returns true for scopes it has emptied, and removeAll then deletes those entries
     * from the map.
     */
    @Override
    public synchronized void accept(Collection<? extends ToolbarDialogFragment> livingObservers) {
        // drop owners that are no longer alive and remove scopes left without owners

        CollectionsKt.removeAll(scopes.entrySet(), new DeadScopeFilter(livingObservers));
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Clearing each store before dropping the map lets its ViewModels run their own cleanup.
        Iterator iterator = scopes.values().iterator();

        while (iterator.hasNext()) {
            ScopedViewModelHost.Scope it = (ScopedViewModelHost.Scope) iterator.next();
            it.store.clear();
        }

        scopes.clear();
    }

    public static final class Scope {
        public final Set<LifecycleOwner> owners;
        public final ViewModelStore store;

        @Override
        public String toString() {
            return TextBuilders.from("Scope(owners=").append(owners).append(", store=").append(store).append(")").toString();
        }

        @Override
        public int hashCode() {
            // The hash depends on the mutable owner set, so it changes as owners are added or
            // removed.
            return (owners != null ? owners.hashCode() : 0) * 31 + (store != null ? store.hashCode() : 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Scope) {
                    final Scope other = (Scope) o;
                    if (Intrinsics.areEqual(this.owners, other.owners) && Intrinsics.areEqual(this.store, other.store)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        // bit 1 of defaults: new owner set, bit 2: new store
        public Scope(Set owners, ViewModelStore store, int defaults) {
            // For example, defaults 3, as used by the no-argument constructor, ignores both
            // arguments; defaults 1 keeps the given store but starts an empty owner set.
            Set<LifecycleOwner> scopeOwners = owners;
            ViewModelStore scopeStore = store;
            if ((defaults & 1) != 0) {
                scopeOwners = new LinkedHashSet<>();
            }
            if ((defaults & 2) != 0) {
                scopeStore = new ViewModelStore();
            }
            // An argument left null without its bit set fails these checks.
            Intrinsics.checkNotNullParameter(scopeOwners, "owners");
            Intrinsics.checkNotNullParameter(scopeStore, "store");
            this.owners = scopeOwners;
            this.store = scopeStore;
        }

        public Scope() {
            this(null, null, 3);
        }
    }

    /**
     * An inner class, so each subscriber works on the scopes of the host that created it.
     */
    public final class LifecycleScopedSubscriber implements LifecycleObserver {
        public final LifecycleOwner owner;

        public final String key;

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onDestroy() {
            ScopedViewModelHost host = ScopedViewModelHost.this;
            LifecycleOwner owner = this.owner;
            String key = this.key;
            synchronized (host) {
                Objects.toString(owner);
                Scope scope = host.scopes.get(key);
                if (scope != null) {
                    scope.owners.remove(owner);
                    // Only the last owner's destroy clears the store; with two owners, one destroy
                    // leaves the scope and its ViewModels in place.
                    if (scope.owners.isEmpty()) {
                        scope.store.clear();
                        host.scopes.remove(key);
                    }
                }
            }
        }

        public LifecycleScopedSubscriber(LifecycleOwner owner,
                                         String key) {
            this.owner = owner;
            this.key = key;
        }
    }

    /**
     * Predicate for accept's removeAll: it prunes a scope's owners and answers whether the scope
     * should go.
     */
    public static final class DeadScopeFilter extends Lambda implements Function1 {
        public final Collection livingObservers;

        public DeadScopeFilter(Collection livingObservers) {
            super(1);
            this.livingObservers = livingObservers;
        }

        @Override
        public Object invoke(Object o) {
            Map.Entry entry = (Map.Entry) o;
            Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");

            final String key = (String) entry.getKey();
            final ScopedViewModelHost.Scope value = (ScopedViewModelHost.Scope) entry.getValue();
            Set owners = value.owners;

            // remove the owners of this scope that are no longer alive
            CollectionsKt.removeAll(owners,
                    new ScopedLifecycleCheck(this, key, value));

            // The store is cleared here, and the map entry is removed by the caller because true
            // is returned.
            if (owners.isEmpty()) {
                value.store.clear();
            }

            return owners.isEmpty();
        }
    }
}
