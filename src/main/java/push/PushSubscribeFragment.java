/*
 * Settings screen for the push abo held in an AboViewModel that is shared through a named scope.
 * newInstance packs the scope name and an optional trigger key into the arguments. onCreate reads
 * them, resolves the view model and loads the lead-time and delay text and minute arrays.
 * onCreateView shows or hides each section according to AppConfig flags and the abo type, binds
 * views to the view model's LiveData and wires buttons to SettingsClickListener by integer kind.
 * LoadViewRunnable and ProgressDismissRunnable read the progress dialog and the trigger when an
 * abo operation finishes.
 */
package push;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.databinding.ViewBindings;
import app.dataloader.HttpClient2;
import app.format.ViewUtils;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.AppUtils;
import history3.HistoryFunction;
import notification.push.AboViewModel;
import scoping.CursorUtils;

public class PushSubscribeFragment extends ToolbarDialogFragment {
    /**
     * Resolved in onCreate from the scope name, before any view is created.
     */
    public AboViewModel viewModel;
    public static final int NO_RESULT = 0;
    /**
     * The lead-time and delay arrays are loaded in onCreate as text and minute pairs from
     * resources.
     */
    public String[] leadTimeTexts;
    public int[] leadTimeMinutes;
    public String[] delayTexts;
    public int[] delayMinutes;
    public HttpClient2 loader;
    public ProgressDialog progressDialog;
    public String scopeName;
    /**
     * May be null; the finishing runnables then send no result.
     */
    public String subscriptionTrigger;

    /**
     * The argument keys written here are the ones onCreate reads; the scope key matches the one
     * AboBoardingFragment reads.
     */
    public static PushSubscribeFragment newInstance(String scopeName, String subscriptionTrigger) {
        Bundle bundle = new Bundle();
        bundle.putString("ScopedViewModels.scopeName", scopeName);
        bundle.putString("PushSubscribeScreen.SubscriptionTrigger", subscriptionTrigger);
        PushSubscribeFragment fragment = new PushSubscribeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isReady = true;
        Bundle args = getArguments();
        if (args != null) {
            this.scopeName = args.getString("ScopedViewModels.scopeName");
            this.subscriptionTrigger = args.getString("PushSubscribeScreen.SubscriptionTrigger");
        }
        // As in AboBoardingFragment, a missing bundle or scope key both end in this exception.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        viewModel = CursorUtils.viewModelProvider(requireActivity(), this, this.scopeName).get(AboViewModel.class);
        leadTimeTexts = getResources().getStringArray(R.array.haf_push_lead_time_text_array);
        leadTimeMinutes = getResources().getIntArray(R.array.haf_push_lead_time_minutes_array);
        delayTexts = getResources().getStringArray(R.array.haf_push_delay_text_array);
        delayMinutes = getResources().getIntArray(R.array.haf_push_delay_minutes_array);

        // Only a JourneyPushAbo gets the journey-alarm title; any other abo, including none, gets
        // the generic one.
        if (viewModel.aboData.getValue() instanceof JourneyPushAbo) {
            setTitle(getString(R.string.hat_text_push_journey_alarm));

        } else {
            setTitle(getString(R.string.haf_pushsubs_cap));
        }

        AppUtils.runOnUiThread(new DeferredTaskRunnable(this, 0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup screens = (ViewGroup) layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_push_subscribe, container, false);
        Button saveButton = screens.findViewById(R.id.push_interval_save);
        // SettingsClickListener kinds in this method: 0 save, 1 channels, 2 delete, 3 lead time, 4
        // delay, 5 repeat, 6 monitor type.
        saveButton.setOnClickListener(new SettingsClickListener(this, 0));

        ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_description), AppConfig.instance.getBoolean("PUSH_SHOW_DESCRIPTION", false));

        TextView subDescription = screens.findViewById(R.id.push_subscribe_sub_description);
        // The sub description is recomputed through HistoryFunction whenever aboData changes.
        ViewBindings.bindText(subDescription, getViewLifecycleOwner(), androidx.lifecycle.Transformations.map(viewModel.aboData, (kotlin.jvm.functions.Function1) new HistoryFunction(this)::apply));

        ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_leadtime_description), !AppConfig.instance.getBoolean("PUSH_NO_VORLAUF_INFO", false));

        // The lead-time views are forced visible and wired only when PUSH_NO_VORLAUF is false;
        // otherwise they keep their layout state.
        if (!AppConfig.instance.getBoolean("PUSH_NO_VORLAUF", false)) {
            ComplexButton leadTimeButton = screens.findViewById(R.id.push_subscribe_leadtime);
            ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_leadtime_container), true);
            ViewUtils.setVisible(leadTimeButton, true);
            viewModel.notifyLeadTime.observe(getViewLifecycleOwner(), new PresetSummaryObserver(this, leadTimeButton, 0));
            leadTimeButton.setOnClickListener(new SettingsClickListener(this, 3));
        }

        ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_delay_description), !AppConfig.instance.getBoolean("PUSH_NO_DELAY_INFO", false));

        ComplexButton delayButton = screens.findViewById(R.id.push_subscribe_delay);
        // Unlike the lead time, the delay button is always bound and wired.
        viewModel.notifyInitialDelay.observe(getViewLifecycleOwner(), new PresetSummaryObserver(this, delayButton, 1));
        delayButton.setOnClickListener(new SettingsClickListener(this, 4));

        ComplexButton repeatButton = screens.findViewById(R.id.push_subscribe_repeat);
        LinearLayout repeatWeekdaysContainer = screens.findViewById(R.id.weekday_checkboxes_container);
        // Repetition applies only to connection and journey abos; any other type hides both the
        // button and the inline weekday checkboxes.
        boolean abo = viewModel.aboData.getValue() instanceof ConnectionPushAbo || viewModel.aboData.getValue() instanceof JourneyPushAbo;

        if (abo) {
            // activate it and add the short summary:
            boolean showRepeatation = AppConfig.instance.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true);
            // Exactly one of the two is shown: the summary button when the flag is true (its
            // default), the inline weekday checkboxes otherwise.
            ViewUtils.setVisible(repeatButton, showRepeatation);
            ViewUtils.setVisible(repeatWeekdaysContainer, !showRepeatation);
            if (showRepeatation) {
                repeatButton.setOnClickListener(new SettingsClickListener(this, 5));
                AboConverters.RepeatSummary summary = new AboConverters.RepeatSummary(requireContext(), viewModel);
                summary.observe(getViewLifecycleOwner(), new LocationSummaryObserver(repeatButton, 3));
            } else {
                AboConverters.addWeekdayCheckBoxes(requireContext(), this, repeatWeekdaysContainer, viewModel);
            }
        } else {
            ViewUtils.setVisible(repeatButton, false);
            ViewUtils.setVisible(repeatWeekdaysContainer, false);
        }

        LinearLayout typeButton = screens.findViewById(R.id.type_checkboxes_container);
        ComplexButton selectTypeButton = screens.findViewById(R.id.push_subscribe_type);
        // The type section appears only when the view model has at least one monitor flag; with
        // none, it stays hidden.
        boolean monitorFlags = viewModel.getFlags().size() > 0;
        ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_type_container), monitorFlags);
        if (monitorFlags) {
            boolean showFlags = AppConfig.instance.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false);
            ViewUtils.setVisible(selectTypeButton, showFlags);
            ViewUtils.setVisible(typeButton, !showFlags);
            if (!showFlags) {
                TextView descriptionField = typeButton.findViewById(R.id.checkboxes_header_text);
                descriptionField.setText(getResources().getString(R.string.haf_push_monitorflags_description));
                AboConverters.addMonitorFlagCheckBoxes(requireContext(), typeButton, viewModel);
            } else {
                selectTypeButton.setOnClickListener(new SettingsClickListener(this, 6));
            }
            // Save follows hasSubscribedChannels only when monitor flags exist; otherwise this
            // binding is not made.
            ViewBindings.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.hasSubscribedChannels);
        }

        ComplexButton selectChannelButton = screens.findViewById(R.id.push_subscribe_channel);
        LinearLayout channelLayout = screens.findViewById(R.id.channel_checkboxes_container);

        // Channel choice is offered for every abo when channel management is enabled.
        if (AppConfig.instance.isPushChannelManagementEnabled()) {
            ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_channel_container), true);
            // Defaults to true, which shows the channel button with a name summary instead of
            // inline checkboxes.
            boolean showChannels = AppConfig.instance.getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true);
            ViewUtils.setVisible(selectChannelButton, showChannels);
            ViewUtils.setVisible(channelLayout, !showChannels);
            if (!showChannels) {
                if (AppConfig.instance.isPushChannelsRequired()) {
                    // With inline channel checkboxes and channels required, Save follows
                    // channelsMerged, true while any channel is selected.
                    ViewBindings.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.channelsMerged);
                }
                AboConverters.addJourneyFlagCheckBoxes(requireContext(), this, channelLayout, viewModel);
            } else {
                viewModel.channelNames.observe(getViewLifecycleOwner(), new LocationSummaryObserver(selectChannelButton, 4));
                selectChannelButton.setOnClickListener(new SettingsClickListener(this, 1));
            }
        }

        CheckBox soundButton = screens.findViewById(R.id.push_acoustic_signal);
        // The layout may lack the sound checkbox; then its binding and its container visibility
        // are both skipped.
        if (soundButton != null) {
            ViewBindings.bindChecked(soundButton, getViewLifecycleOwner(), viewModel.noSound);
            boolean showSound = AppConfig.instance.getBoolean("PUSH_SOUND_ITEM", false);
            ViewUtils.setVisible(screens.findViewById(R.id.push_acoustic_signal_container), showSound);
        }

        // Each hint is shown only when its string resource is non-empty, so emptying the resource
        // hides it.
        ViewUtils.setVisible(screens.findViewById(R.id.push_subcribe_important_info), !TextUtils.isEmpty(getString(R.string.haf_push_important_info)));
        ViewUtils.setVisible(screens.findViewById(R.id.push_subscribe_alarm_hint), !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint)));

        Button deleteButton = screens.findViewById(R.id.push_interval_delete);
        // Delete is hidden for a new abo, which has nothing to delete yet.
        ViewUtils.setVisible(deleteButton, !viewModel.isNewAbo);
        deleteButton.setOnClickListener(new SettingsClickListener(this, 2));
        return screens;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
