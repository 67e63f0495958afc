/*
 * Zero-argument function that calls the wrapped producer for a ViewModelStoreOwner and returns
 * that owner's ViewModelStore, which ViewModelLazy needs to create or find the model.
 */
package app.news;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreOwnerProvider extends Lambda implements Function0 {
    public final Function0 ownerProducer;

    @Override
    public final Object invoke() {
        return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
    }

    public StoreOwnerProvider(Function0 function0) {
        super(0);
        this.ownerProducer = function0;
    }
}
