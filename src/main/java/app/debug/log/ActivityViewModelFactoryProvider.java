/*
 * Supplies the default view model factory of the activity hosting the given fragment.
 * RequestLogFragment hands it to ViewModelLazy, and requireActivity throws IllegalStateException
 * if the fragment is not attached when it is called.
 */
package app.debug.log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getDefaultViewModelProviderFactory();
    }

    public ActivityViewModelFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
