package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

import de.talnolor.app.dataflow.ScopedViewModelHost;

import kotlin.jvm.internal.Lambda;

import decompress.Decompressor;

/**
 * Lambda that tests a lifecycle owner against the owner held by a scope cleanup filter.
 */
public final class ScopedLifecycleCheck extends Lambda implements Function1 {
    public final ScopedViewModelHost.DeadScopeFilter scopeHost;
    public final String $key;

    public ScopedLifecycleCheck(ScopedViewModelHost.DeadScopeFilter scopeFilterC, String str, ScopedViewModelHost.Scope scope) {
        super(1);
        this.scopeHost = scopeFilterC;
        this.$key = str;
    }


    /**
     * The argument must be a LifecycleOwner or the cast throws. Returns whether it is a screen of
     * the navigation that is no longer among the filter's livingObservers.
     */
    @Override
    public Object invoke(Object o) {
        LifecycleOwner lifecycleOwner = (LifecycleOwner) o;
        boolean q = Decompressor.isOrphaned(lifecycleOwner, this.scopeHost.livingObservers);
        if (q) {
            lifecycleOwner.toString();
        }
        return q;
    }
}
