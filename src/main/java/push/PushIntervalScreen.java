/*
 * Lets the user edit an interval push subscription, working on an AboViewModel that it looks up by
 * a scope name given in its arguments. newInstance puts the scope name and a trigger into the
 * arguments. onCreate reads them back, fails if there is no scope, gets the view model and sets
 * the title. onCreateView fills the header from the trip request. It then picks between inline
 * checkboxes and subscreen buttons based on config flags, wires every button to a
 * ButtonClickListener action code, and hands a DialogTaskRunnable to the UI thread.
 * showErrorDialog shows an alert only while this screen is the navigator's current view.
 */
package push;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.databinding.ViewBindings;
import app.dataloader.HttpClient2;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import app.format.OptionsSummary;
import notification.push.AboViewModel;
import app.connection.request.TripRequest;
import scoping.CursorUtils;

/**
 * screen for push-abos concerning intervals
 */
public class PushIntervalScreen extends ToolbarDialogFragment {
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }


    /**
     * Set in onCreate and read throughout onCreateView, so the view can only be built after
     * onCreate has resolved it.
     */
    public AboViewModel intervalViewModel;

    public HttpClient2 viewModelFactory;

    public String scopeName;

    /**
     * Read from the arguments but not used by any shown method; ScreenRunnable passes null here.
     */
    public String subscriptionTrigger;

    public ProgressDialog progressDialog;

    /**
     * The scope name must not be null, or onCreate throws; the trigger may be null.
     */
    public static PushIntervalScreen newInstance(String scopeName, String trigger) {
        Bundle args = new Bundle();
        args.putString("ScopedViewModels.scopeName", scopeName);
        args.putString("PushIntervalScreen.SubscriptionTrigger", trigger);
        PushIntervalScreen fragment = new PushIntervalScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, so the scope check below always throws in that
        // case.
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
            subscriptionTrigger = arguments.getString("PushIntervalScreen.SubscriptionTrigger");
        }


        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }

        // The view model is looked up under scopeName, so screens opened with the same scope name
        // go through the same provider key.
        intervalViewModel = CursorUtils.viewModelProvider(requireActivity(), this, scopeName).get(AboViewModel.class);

        setTitle(R.string.haf_pushdialog_iv_title);

        isReady = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_interval, container,
                false);

        TextView tv = root.findViewById(R.id.push_interval_header);
        // When there are no request parameters, the header keeps its layout text; otherwise the
        // start and target locations are dereferenced, so both must be set.
        TripRequest reqParams = intervalViewModel.reqParams;
        if (reqParams != null) {
            String from = reqParams.startLocation.getName();
            String to = reqParams.targetLocation.getName();
            tv.setText(getString(R.string.haf_push_interval_header, from, to));
            // set text for accessibility frameworks
            tv.setContentDescription(
                    getString(R.string.haf_descr_from_to, from,
                            to));
        }

        TextView intervalBeginNotice = root.findViewById(R.id.push_interval_notice);
        // The description's format placeholder is filled with the configured push interval in
        // minutes.
        intervalBeginNotice.setText(
                String.format(getResources().getString(R.string.haf_pushdialog_iv_description),
                        AppConfig.instance.getPushIntervalMinutes()));


        // The flag is inverted: inline weekday checkboxes appear only when
        // PUSH_WEEKDAYS_ON_SUBSCREEN is false, while the default of true shows a repeat button
        // that opens a subscreen instead.
        if (!AppConfig.instance.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true)) {
            LinearLayout checkBoxesContainer = root.findViewById(
                    R.id.weekday_checkboxes_container);
            checkBoxesContainer.setVisibility(View.VISIBLE);
            TextView header = checkBoxesContainer.findViewById(R.id.checkboxes_header_text);
            header.setText(getResources().getString(R.string.haf_push_repeat_description));
            AboConverters.addWeekdayCheckBoxes(requireContext(), this, checkBoxesContainer,
                    intervalViewModel);
        } else {
            ComplexButton repeat = root.findViewById(R.id.push_interval_repeat);
            repeat.setVisibility(View.VISIBLE);
            // The repeat button's summary follows a RepeatSummary built from the view model and is
            // rendered by a LocationSummaryObserver with code 2; clicking sends action 0.
            new AboConverters.RepeatSummary(
                    requireContext(),
                    intervalViewModel)
                    .observe(getViewLifecycleOwner(), new LocationSummaryObserver(repeat, 2));
            repeat.setOnClickListener(new ButtonClickListener(this, 0));
        }

        // Begin and end each get their own summary observer and click action code. The codes given
        // to ButtonClickListener (0 to 5) differ per button and must stay in step with that
        // listener.
        ComplexButton beginComplex = root.findViewById(R.id.push_interval_begin);
        intervalViewModel.intervalBeginData.observe(getViewLifecycleOwner(),
                new SummaryObserver(this, beginComplex, 0));
        beginComplex.setOnClickListener(new ButtonClickListener(this, 1));

        ComplexButton finishComplex = root.findViewById(R.id.push_interval_end);
        intervalViewModel.intervalEndData.observe(getViewLifecycleOwner(),
                new SummaryObserver(this, finishComplex, 1));
        finishComplex.setOnClickListener(new ButtonClickListener(this, 2));

        ComplexButton trigger = root.findViewById(R.id.push_interval_type);
        LinearLayout checkBoxesContainer = root.findViewById(
                R.id.type_checkboxes_container);
        String[] events = getResources().getStringArray(
                R.array.haf_push_monitorflags_text_interval_array);
        // With an empty event array, neither the monitor-flag checkboxes nor the trigger button is
        // shown, and the save button is not bound to hasSubscribedChannels.
        if (events.length > 0) {
            // Defaults to false, so monitor flags are normally shown inline; only when the flag is
            // true does the trigger button (action 3) open them on a subscreen.
            if (!AppConfig.instance.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false)) {
                checkBoxesContainer.setVisibility(View.VISIBLE);
                TextView header = checkBoxesContainer.findViewById(
                        R.id.checkboxes_header_text);
                header.setText(
                        getResources().getString(R.string.haf_push_monitorflags_description));
                AboConverters.addMonitorFlagCheckBoxes(requireContext(), checkBoxesContainer,
                        intervalViewModel);
            } else {
                trigger.setVisibility(View.VISIBLE);
                trigger.setOnClickListener(new ButtonClickListener(this, 3));
            }
            View button = root.findViewById(R.id.push_interval_save);
            // Keeps save enabled only while the view model reports subscribed channels, so a
            // subscription without any chosen event cannot be saved.
            ViewBindings.bindEnabled(button, getViewLifecycleOwner(),
                    intervalViewModel.hasSubscribedChannels);
        }

        // The save click (action 4) is attached whether or not the enabled binding above was made.
        root.findViewById(R.id.push_interval_save).setOnClickListener(new ButtonClickListener(this, 4));

        Button d = root.findViewById(R.id.push_interval_delete);
        // Delete exists only for a subscription that was already stored; new ones keep the button
        // in its layout state.
        if (!intervalViewModel.isNewAbo) {
            d.setVisibility(View.VISIBLE);
            d.setOnClickListener(new ButtonClickListener(this, 5));
        }

        // Set the description of the general options
        OptionDescriptionView optionsDescription = (OptionDescriptionView) root.findViewById(
                R.id.options_description);
        // The option text and its visibility both come from one summary of the same request
        // parameters used for the header.
        OptionsSummary optionsSummary = new OptionsSummary(getContext(),
                intervalViewModel.reqParams);
        optionsDescription.setDescriptionText(
                OptionDescriptionView.getDescription(optionsSummary, getResources()));
        optionsDescription.setVisibility(
                OptionDescriptionView.getDescriptionVisibility(optionsSummary));

        // Passed to AppUtils.runOnUiThread with code 0 only after every binding and listener above
        // is in place.
        AppUtils.runOnUiThread(new DialogTaskRunnable(this, 0));

        return root;
    }

    @Override
    public boolean supportsSwipeBack() {
        return true;
    }



    /**
     * Static and given the screen explicitly, so callers outside an instance context can raise the
     * error.
     */
    public static void showErrorDialog(PushIntervalScreen context, CharSequence s) {
        // The dialog is built only when the navigator's current view is this screen; otherwise the
        // message is dropped silently.
        if (context == ((ScreenNavigation) context.getViewNavigator()).getView(false)) {
            final AlertDialog.Builder
                    builder =
                    new AlertDialog.Builder(
                            context.getContext());
            builder.setTitle(R.string.haf_error_push);
            builder.setMessage(s);
            builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);
            builder.show();
        }
    }
}
