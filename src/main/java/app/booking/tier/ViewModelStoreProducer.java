/*
 * Wraps an owner producer into a store producer for ViewModelLazy: each call asks the producer for
 * an owner and returns that owner's ViewModelStore.
 */
package app.booking.tier;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreProducer
extends Lambda
implements Function0 {
    public final Function0 ownerProducer;

    public ViewModelStoreProducer(Function0 function0) {
        super(0);
        this.ownerProducer = function0;
    }

    @Override
    public Object invoke() {
        // The producer must return a ViewModelStoreOwner; anything else fails here with a
        // ClassCastException.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner)this.ownerProducer.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
