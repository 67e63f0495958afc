/*
 * Supplies the hosting activity's ViewModelStore on demand, so view models obtained through it are
 * kept at activity scope and outlive any single fragment.
 */
package app.debug.log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class ActivityStoreSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public ActivityStoreSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final Fragment fragment;

    @Override
    public Object invoke() {
        // requireActivity throws IllegalStateException if the fragment is detached.
        final ComponentActivity fragmentActivity = this.fragment.requireActivity();
        return fragmentActivity.getViewModelStore();
    }
}
