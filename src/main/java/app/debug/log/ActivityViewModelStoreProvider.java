/*
 * Returns the view model store of the fragment's host activity. View models fetched through it are
 * therefore shared with the activity and its other fragments rather than scoped to this fragment.
 */
package app.debug.log;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public Object invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }

    public ActivityViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
