package app.booking.tier;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import functions.Function0;

import runtime.LambdaBase;

/**
 * Asks the owner producer on every call and returns that owner's store. The result must implement
 * ViewModelStoreOwner, or the cast throws.
 */
public final class ViewModelStoreProducer extends LambdaBase implements Function0 {
    public final Function0 $ownerProducer;

    public ViewModelStoreProducer(Function0 function0) {
        super(0);
        this.$ownerProducer = function0;
    }

    @Override // functions.Function0
    public Object invoke() {
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.$ownerProducer.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
