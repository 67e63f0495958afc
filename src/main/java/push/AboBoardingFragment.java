/*
 * Lets the user pick a departure and an arrival stop on the journey held in a scoped
 * JourneyStopViewModel, then builds a JourneyPushAbo from them and hands it to the push
 * subscription screen. onCreate reads the scope name from the arguments and registers a result
 * listener under the key "AboBoardingAboBoarding.subscriptionComplete". onCreateView binds the
 * train name and both stop buttons to the view model. subscribeJourney reads the chosen journey
 * and stop indices, fills the abo, loads it into an AboViewModel in the same scope and opens
 * PushSubscribeFragment with that same key as its trigger, so the listener hears when subscription
 * completes.
 */
package push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.ObserverDispatcher;
import app.config.SubscriptionResultListener;
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ComplexButton;
import notification.alert.PushAboFactory;
import notification.push.AboViewModel;
import notification.push.JourneyStopViewModel;
import kotlin.Pair;
import scoping.CursorUtils;

import java.util.List;

public class AboBoardingFragment extends ToolbarDialogFragment {
    public static final int NO_RESULT = 0;
    /**
     * Names the view-model scope; it is required in onCreate and passed on to
     * PushSubscribeFragment so both screens resolve the same scoped view models.
     */
    public String scopeName;
    /**
     * Assigned in onCreateView, so subscribeJourney must not run before the view has been created.
     */
    public JourneyStopViewModel viewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();
        if (args != null) {
            scopeName = args.getString("ScopedViewModels.scopeName");
        }
        // A missing argument bundle and a bundle without the key both end here, so the fragment
        // cannot exist without a scope.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // The key registered here is the same one subscribeJourney passes as the subscription
        // trigger, which routes the completion result back to this fragment.
        FragmentResultManager.instance.registerListener("AboBoardingAboBoarding.subscriptionComplete", this, new SubscriptionResultListener(this));

        setTitle(R.string.haf_deprecated_aboboarding);
        isReady = true;
    }

    /**
     * Adds the pairs in list order to a fresh StopAdapter; an empty list gives an empty adapter.
     */
    public final ArrayAdapter<Pair<Location, Integer>> createStopAdapter(List<Pair<Location, Integer>> stops) {
        ArrayAdapter<Pair<Location, Integer>> adapter = new StopAdapter(requireContext());
        for (Pair<Location, Integer> stop : stops) {
                adapter.add(stop);
        }
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity hostAct = requireActivity();
        viewModel = CursorUtils.viewModelProvider(hostAct, this, scopeName).get(JourneyStopViewModel.class);

        ViewGroup views = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_abo_boarding_selection, container, false);

        TextView trainName = views.findViewById(R.id.abo_train_name);
        viewModel.selectedJourney.observe(getViewLifecycleOwner(), new ObserverDispatcher(trainName));

        View stopButton = views.findViewById(R.id.abo_button);
        // The three buttons share StopPickerClickListener and differ only by the integer: 0 here,
        // 1 for the departure button, 2 for the arrival button.
        stopButton.setOnClickListener(new StopPickerClickListener(this, 0));
        ComplexButton abButton = views.findViewById(R.id.abo_ab_button);
        // The flag only disables the departure button; it still observes the departure location
        // and gets its listener below, so its summary keeps updating.
        if (AppConfig.instance.getBoolean("PUSH_ABO_BOARDING_NO_START", false)) {
            abButton.setEnabled(false);
        }

        viewModel.departureStopLocation.observe(getViewLifecycleOwner(), new LocationSummaryObserver(abButton, 0));
        abButton.setOnClickListener(new StopPickerClickListener(this, 1));

        ComplexButton anButton = views.findViewById(R.id.abo_an_button);
        viewModel.arrivalStopLocation.observe(getViewLifecycleOwner(), new LocationSummaryObserver(anButton, 1));
        anButton.setOnClickListener(new StopPickerClickListener(this, 2));
        return views;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Passes resource id 0 to the superclass because getView inflates its own row instead of using
     * a resource.
     */
    public static class StopAdapter extends ArrayAdapter<Pair<Location, Integer>> {

        public StopAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView textView;
            // A recycled view is reused only if it is already a TextView; otherwise the platform
            // simple_list_item_1 row is inflated, whose root is a TextView, so the cast holds.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            // Only the location name is shown; the integer half of the pair is not displayed.
            textView.setText(getItem(position).getFirst().getName());
            return textView;
        }
    }

    /**
     * Precondition: selectedJourney, departureStopIndex and arrivalStopIndex all hold values; the
     * indices are unboxed to int, so an unset index throws here.
     */
    public final void subscribeJourney(ComponentActivity activity, ViewNavigator vn) {
        Journey journey = viewModel.selectedJourney.getValue();
        int departureIndex = viewModel.departureStopIndex.getValue();
        int arrivalIndex = viewModel.arrivalStopIndex.getValue();

        JourneyProperties props = journey.getAllStops();

        Stop departureStop = props.getStopAt(departureIndex);
        Stop arrivalStop = props.getStopAt(arrivalIndex);

        // Every time in the abo is built from the day count of the journey's date plus a stop
        // time, so all of them are anchored to that one date.
        DateTime depTime = DateTime.fromHourMinute(props.getDate().toDayCount(), departureStop.getDepartureTime());

        JourneyPushAbo abo = new JourneyPushAbo(journey);
        abo.setJourneyDepartureLocation(departureStop.getLocation());
        abo.setJourneyDepartureTime(depTime);

        // A negative arrival time counts as absent; zero is a valid time and is used as is.
        if (arrivalStop.getArrivalTime() >= 0) {
            abo.setJourneyArrivalTime(DateTime.fromHourMinute(props.getDate().toDayCount(), arrivalStop.getArrivalTime()));
        } else {
            // no arrival time, fall back to the departure time
            abo.setJourneyArrivalTime(DateTime.fromHourMinute(props.getDate().toDayCount(), arrivalStop.getDepartureTime()));
        }
        abo.setJourneyArrivalLocation(arrivalStop.getLocation());

        // The abo is marked ACTIVE before it reaches the subscription screen.
        abo.setStatus(JourneyMonitor.MonitorStatus.ACTIVE);

        abo.setSubscribedChannelIds(PushAboFactory.subscribedChannelIds(activity));

        // Lead time, initial delay and monitor flags start from resource defaults; the
        // subscription screen then lets the user change them.
        abo.setNotifyLeadTime(activity.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(activity.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        abo.addMonitorFlags(activity.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));

        // Resolved with the same scopeName that PushSubscribeFragment reads, so the abo loaded
        // here is the one that screen edits.
        AboViewModel aboVm = CursorUtils.viewModelProvider(activity, this, scopeName).get(AboViewModel.class);
        aboVm.loadAbo(abo, true);

        // The trigger equals the listener key from onCreate.
        PushSubscribeFragment pushSubscribeScree = PushSubscribeFragment.newInstance(scopeName, "AboBoardingAboBoarding.subscriptionComplete");
        vn.showViewWithState(pushSubscribeScree, null, 7);
    }
}
