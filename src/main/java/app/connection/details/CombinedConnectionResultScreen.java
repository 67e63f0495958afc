/*
 * Stacks a connection search form above another screen inside one app bar layout, and an expanded
 * flag decides whether the form scrolls away. The constructor links both child screens back to
 * this host, and onCreateView adds them through the child fragment manager. When the bottom screen
 * is a PlannerStateSource, bindViewModel ties its map and form state to a push interval button,
 * both on view creation and on each start.
 */
package app.connection.details;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.core.TaskWorker;
import app.format.ViewUtils;
import app.velnono.ActionTask;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmScreen;

public class CombinedConnectionResultScreen extends ToolbarDialogFragment {

    public static final int
    DEFAULT_POSITION = 0;

    public ConnectionFragment topScreen;
    public ToolbarDialogFragment bottomScreen;
    /**
     * When true the top screen stays fixed; a change takes effect at the next updateAppBarScroll
     * call.
     */
    public boolean expanded;
    /**
     * Null until onCreateView finds it; the map observer and the click setup check for null.
     */
    public View pushIntervalButton;

    /**
     * Both child screens point back to this host; ActionTask is queued to run once this screen is
     * attached.
     */
    public CombinedConnectionResultScreen(ToolbarDialogFragment remaining) {
        remaining.nestedFragment = this;

        bottomScreen = remaining;
        topScreen = new ConnectionFragment(MainConfig.SearchTrigger.ANY_INPUT);
        topScreen.nestedFragment = this;
        isReady = true;

        runWhenAttached(new ActionTask(this));
    }

    @Override
    public TaskWorker getNavigationView() {
        // The destination is the target location of the current trip request in
        // ConnectionRequestStore.
        TripRequest request = ConnectionRequestStore.getRequest();

        return new TaskWorker(
                TrmScreen.CONNECTION_OVERVIEW,
                TrmLocationType.DESTINATION,
                request.targetLocation
        );
    }

    public final void bindViewModel(PlannerStateSource viewModel) {
        // This method runs in onCreateView and in every onStart, so older observers are removed
        // first; without this, each start would add another pair.
        if (bottomScreen instanceof PlannerStateSource) {
            ((PlannerStateSource) bottomScreen)
                    .getMapExpanded().removeObservers(getViewLifecycleOwner());
            ((PlannerStateSource) bottomScreen)
                    .getFormExpanded().removeObservers(getViewLifecycleOwner());
        }

        viewModel.expandForm();

        // The button is enabled only while map expanded is true, and null counts as false.
        viewModel.getMapExpanded().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object changed) {
                Boolean value = (Boolean) changed;
                View view = pushIntervalButton;
                if (view != null) {
                    view.setEnabled(value != null && value);
                }
            }
        });

        viewModel.getFormExpanded().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object changed) {
                Boolean value = (Boolean) changed;
                // The button is visible only while form expanded is true, and null counts as
                // false.
                ViewUtils.setVisible(pushIntervalButton, value != null && value);
            }
        });

        View view = pushIntervalButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomScreen instanceof PlannerStateSource) {
                        ((PlannerStateSource) bottomScreen)
                                .collapseForm();
                    }
                }
            });
        }
    }

    /**
     * Does nothing for a null parent, as when onBottomScreenChanged runs without a view. Example:
     * with scroll flags 5 and expanded set, 5 & ~1 gives 4; when not expanded, 4 | 1 gives 5.
     * setLayoutParams applies the new flags.
     */
    public final void updateAppBarScroll(final View parent) {
        if (parent == null) {
            return;
        }
        final View top = parent.findViewById(R.id.uplanner_top_screen);
        final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) top.getLayoutParams();
        // bit 1 lets the top screen scroll away with the content
        if (expanded) {
            lp.setScrollFlags(lp.getScrollFlags() & ~1);
        } else {
            lp.setScrollFlags(lp.getScrollFlags() | 1);
        }
        top.setLayoutParams(lp);
    }

    /**
     * The bottom screen was replaced, with or without a view: the app bar scrolling is applied
     * again for the current expanded value.
     */
    public final void onBottomScreenChanged() {
        updateAppBarScroll(getView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The form gets this screen as its embedded request, and UiTask is queued to run once the
        // form is attached.
        topScreen.embeddedRequest = this;
        topScreen.runWhenAttached(new UiTask(topScreen, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_combined_request_result, container, false);

        // The only state entry is empty, so it matches every state and the app bar elevation stays
        // at 0, with no shadow.
        if (AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false)) {
            AppBarLayout appBarLayout = (AppBarLayout) contentView
                    .findViewById(de.talnolor.android.R.id.uplanner_appbarlayout);
            if (appBarLayout != null) {
                StateListAnimator stateListAnimator = new StateListAnimator();
                stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f));
                appBarLayout.setStateListAnimator(stateListAnimator);
            }
        }

        // The button is looked up before bindViewModel so that its observers and click listener
        // have a view to act on.
        pushIntervalButton = contentView.findViewById(R.id.button_push_interval_setup_combined);
        if (bottomScreen instanceof PlannerStateSource) {
            bindViewModel((PlannerStateSource) bottomScreen);
        }

        FragmentManager fm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction ftr = fm.beginTransaction();

        // No back stack entry is made, and commitAllowingStateLoss does not throw after the state
        // has been saved.
        ftr.disallowAddToBackStack();

        ftr.add(R.id.uplanner_top_screen, topScreen);

        if (bottomScreen != null) {
            if (AppConfig.instance.getConnectionGroupMode() != 3) {
                contentView.findViewById(R.id.uplanner_bottom_screen).setElevation(0.0F);
            }
            ftr.replace(R.id.uplanner_bottom_screen, bottomScreen);
        }

        ftr.commitAllowingStateLoss();
        // getView is still null inside onCreateView, so the new view is passed in directly.
        updateAppBarScroll(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bottomScreen instanceof PlannerStateSource) {
            bindViewModel((PlannerStateSource) bottomScreen);
        }
    }
}
