/*
 * Supplies the hosting activity's default ViewModel factory on demand, so a fragment's view model
 * is created by the activity's factory rather than the fragment's own.
 */
package app.debug.log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

public final class ActivityFactorySupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public ActivityFactorySupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final Fragment fragment;

    @Override
    public Object invoke() {
        final ComponentActivity fragmentActivity = this.fragment.requireActivity();
        return fragmentActivity.getDefaultViewModelProviderFactory();
    }
}
