/*
 * Base for screens that edit request parameters of type RP. The edited value lives in the
 * OptionViewBuilder built by createOptionsController, while optionsState holds the committed
 * value; saveOptions copies the former into the latter, and saveAndExit then also clears the
 * navigation views. onAttach must run before onCreateView, since it creates the controller the
 * view builds its option rows from, and it also registers the back handler and the reset and
 * refresh menu entries. Whether leaving commits at once or asks first depends on the
 * DISABLE_ACCEPT_IN_OPTIONS key, which defaults to true.
 */
package app.journey;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.contacts.FlyoutCloseListener;
import app.journey3.HciUtils;
import app.calrotro.RefreshListener;
import app.request.RequestParams;
import app.request.RequestParamsHolder;
import app.ui2.OptionViewBuilder;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.tracking.Webbug;
import emergencycontact.edit.DialogClickListener;

/**
 * Base class for options screens
 */

public abstract class OptionsScreenFragment<RP extends RequestParams>
        extends ToolbarDialogFragment {

    public static final int DEFAULT_VALUE = 0;

    public RequestParamsHolder<RP> optionsState;
    public OptionViewBuilder<RP> optionsController;

    public class OptionsUpdateListener implements OptionViewBuilder.InfoHandler {
        public final OptionsScreenFragment fragment = OptionsScreenFragment.this;
    }

    public OptionsScreenFragment(RequestParamsHolder<RP> baseObj) {
        this.optionsState = baseObj;
    }

    public abstract OptionViewBuilder<RP> createOptionsController(Context context);

    public abstract OptionUiGroup getOptionGroup(Context context);

    /**
     * Returns true, if this fragment supports refreshing.
     *
     * @return true if refresh is supported
     */
    public boolean supportsRefresh() {
        // Subclasses return true to offer refreshing; the swipe gesture and the refresh menu entry
        // then still depend on the configured refresh mode.
        return false;
    }

    public RP currentOptions() {
        return optionsController.optionsModel.get();
    }

    public boolean hasChanges() {
        // Changes are detected by comparing the hash codes of the edited and committed params, so
        // RP needs a hashCode that reflects its option values; two values with equal hash codes
        // count as unchanged.
        return currentOptions().hashCode() != optionsState.get().hashCode();
    }

    /**
     * Clears the options of the controller's group in its current params and writes the same object
     * back to its holder.
     */
    public void resetOptions() {
        OptionViewBuilder<RP> controller = optionsController;
        RP options = controller.optionsModel.get();
        // Only the options in the controller's own group are cleared, and the same object is then
        // set back into the model.
        controller.clearGroup(controller.group, options);
        controller.optionsModel.set(options);
    }

    /**
     * Called by the refresh actions; does nothing by default.
     */
    public void onResetOptions() {
    }

    public final void saveAndExit() {
        saveOptions();
        ((ScreenNavigation) getViewNavigator()).clearViews();
    }

    public void saveOptions() {
        optionsState.set(currentOptions());
    }

    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            HciUtils.applySwipeRefreshColors(swipeRefreshLayout);
            // Swiping is enabled only when refresh is supported and the config selects
            // pull-to-refresh or hybrid; the listener is attached either way.
            swipeRefreshLayout.setEnabled(supportsRefresh() && AppConfig.instance.isPullToRefreshOrHybrid());
            swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The title is looked up by the option group's name id, with haf_options as the fallback
        // resource.
        setTitle(HciUtils.getResourceStringByName(
                context, getOptionGroup(context).getNameId(), R.string.haf_options));

        // The controller is created only once, so attaching the same fragment again keeps the
        // edits made so far.
        if (optionsController == null) {
            (optionsController = createOptionsController(context)).infoHandler = new OptionsUpdateListener();
        }

        // The callback is tied to this fragment's lifecycle, so it handles back presses only while
        // the fragment is at least started.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback2);

        if (AppConfig.instance.isRequestOptionsResetEnabled()) {
            addMenuItemWithoutIcon(R.string.haf_reset, 0, new OptionsActionRunnable(this, 0));
        }
        // The refresh entry needs refresh support plus a config that selects button or hybrid
        // refresh, matching the split used for the swipe gesture.
        if (supportsRefresh() && AppConfig.instance.isHybridOrButtonRefresh()) {
            addMenuAction(new RefreshMenuAction(5, new OptionsActionRunnable(this, 1)));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // With the key on, cancelling the dialog commits the edits and clears the views; with it
        // off, cancelling adds nothing to the base behaviour.
        if (AppConfig.instance.getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
            saveAndExit();
        }
    }

    /**
     * A implementation of the back handling.
     */
    public final androidx.activity.OnBackPressedCallback backPressCallback2 = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // With the key on, its default, back always commits; with it off, unsaved changes need
            // a yes/no confirmation, and an unchanged screen simply closes.
            if (AppConfig.instance.getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                saveAndExit();
                return;
            }
            if (hasChanges()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.haf_options_confirm_cancel);
                // Yes is handled by a DialogClickListener holding this fragment; No only closes
                // the alert.
                builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogClickListener(OptionsScreenFragment.this));
                builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
                builder.show();
            } else {
                ((ScreenNavigation) getViewNavigator()).clearViews();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked only when its option group has a tracking key.
        String mapping = getOptionGroup(requireContext()).getTrackingKey();
        if (mapping != null) {
            Webbug.trackScreen(requireActivity(), mapping);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_options,
                container, false);

        ViewGroup containerLayout = view.findViewById(R.id.layout_options_container);
        if (containerLayout != null) {
            // The tooltip helper is set before the rows are added, and rows are built only when
            // the layout has the container.
            optionsController.tooltipHelper = getMapController();
            OptionViewBuilder<RP> controller = optionsController;
            controller.addChildren(containerLayout, controller.group);
        }
        Button saveButton = view.findViewById(R.id.button_save);
        if (saveButton != null) {
            // With auto-commit on, the save button is hidden but still gets its click listener.
            if (AppConfig.instance.getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                saveButton.setVisibility(View.GONE);
            }
            saveButton.setOnClickListener(new FlyoutCloseListener(this));
        }

        // setup swipe-to-refresh
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        setupSwipeRefresh(swipeRefreshLayout);

        return view;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
