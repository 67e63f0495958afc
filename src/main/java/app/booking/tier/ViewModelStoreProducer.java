package app.booking.tier;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import runtime.LambdaBase;

import functions.Function0;

public final class ViewModelStoreProducer
extends LambdaBase
implements Function0 {
    public final Function0 ownerProducer;

    public ViewModelStoreProducer(Function0 function0) {
        super(0);
        this.ownerProducer = function0;
    }

    @Override
    public Object invoke() {
        // The owner is fetched again on every call. The cast fails if the producer returns
        // something that is not a ViewModelStoreOwner.
        ViewModelStore viewModelStore = ((ViewModelStoreOwner)this.ownerProducer.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
