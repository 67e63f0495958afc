package app.velnono;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.support.TaskAdapter;

/**
 * This page shows a fixed layout and has nothing to save. Its state object is fixed and never
 * changes.
 */
public class PlainOnboardingPage extends OnboardingPage {
    public final int layoutRes;

    public View view;
    public final OnboardingStateProvider state2 = new TaskAdapter(19);

    public PlainOnboardingPage(ToolbarDialogFragment fragment, int layoutRes) {
        super(fragment);
        this.layoutRes = layoutRes;
    }

    @Override
    public View createView(ViewGroup container) {
        // The view is inflated once and then reused. Before instantiateItem re-adds it, the pager's
        // destroyItem must have detached it from its old parent.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
        }

        return view;
    }

    @Override
    public OnboardingStateProvider getState() {
        return state2;
    }

    @Override
    public void runAfterLoad(Runnable runnable) {
        // Nothing needs saving, so the continuation runs at once.
        runnable.run();
    }
}
