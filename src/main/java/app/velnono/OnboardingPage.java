/*
 * Base type for one onboarding page: subclasses build its view, expose its loading state and run
 * work before a callback, all tied to the hosting fragment.
 */
package app.velnono;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;

public abstract class OnboardingPage {
    public final ToolbarDialogFragment state;

    public OnboardingPage(ToolbarDialogFragment fragment) {
        this.state = fragment;
    }

    public abstract View createView(ViewGroup container);

    public Context getContext() {
        // requireContext throws if the fragment is not attached.
        return state.requireContext();
    }

    public abstract OnboardingStateProvider getState();

    public abstract void runAfterLoad(Runnable runnable);
}
