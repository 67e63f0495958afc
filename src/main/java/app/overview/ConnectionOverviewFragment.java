/*
 * Shows the connection overview screen: a swipe-to-refresh connection list with origin and
 * destination labels, a date/time button, earlier and later buttons and an error line.
 * onCreateView inflates the layout only once and keeps it in rootView, but on every call it binds
 * the views again to LiveData from the provider's view models. Button taps go to
 * OverviewClickListener, and list, refresh and message updates go to OverviewObserver; both reach
 * back into this fragment's public fields. onResume registers the overview tooltips before calling
 * the superclass.
 */
package app.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.common.R;

import app.binding.BindingFragment;
import app.databinding.LiveDataObserving;
import app.databinding.ViewBindings;
import app.journey3.HciUtils;
import app.calrotro.RefreshListener;
import kids.store.DialStore;
import app.search2.SearchViewModel;
import app.tooltip.TooltipManager;

public class ConnectionOverviewFragment extends BindingFragment {
    /**
     * Supplies two models: one holds the origin, destination and time label texts, and the other
     * is the OverviewViewModel that drives the list, button and error state.
     */
    public final DialStore provider;
    /**
     * Refresh gestures and button taps act on this model, not on the provider's models.
     */
    public final SearchViewModel viewModel;
    /**
     * Kept across onCreateView calls, so the layout and its listeners are created once; the view
     * fields below are looked up from it and can be null when the layout lacks that view.
     */
    public View rootView;
    public androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    public Button dateTimeButton;
    public Button earlierButton;
    public Button laterButton;
    public TextView connectionErrorText;
    /**
     * Created lazily by OverviewObserver on the first connection list update and attached to the
     * list there.
     */
    public ConnectionAdapter connectionAdapter;

    public ConnectionOverviewFragment(DialStore provider, SearchViewModel viewModel) {
        this.provider = provider;
        this.viewModel = viewModel;
        this.isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.rootView == null) {
            this.setTitle(this.requireContext().getString(R.string.haf_title_conn_overview));
            this.rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_overview, container, false);
            this.refreshLayout = this.rootView.findViewById(R.id.swipe_refresh);
            this.dateTimeButton = this.rootView.findViewById(R.id.button_datetime);
            this.earlierButton = this.rootView.findViewById(de.talnolor.android.R.id.button_earlier);
            this.laterButton = this.rootView.findViewById(de.talnolor.android.R.id.button_later);
            this.connectionErrorText = this.rootView.findViewById(R.id.text_connection_error);
            if (this.refreshLayout != null) {
                // Pulling to refresh is passed to the SearchViewModel through RefreshListener; the
                // spinner itself is driven by the refreshing LiveData observed below.
                this.refreshLayout.setOnRefreshListener(new RefreshListener(this.viewModel));
                HciUtils.applySwipeRefreshColors(this.refreshLayout);
            }

            if (this.dateTimeButton != null) {
                // The codes 0, 1 and 2 select the picker, earlier and later actions in
                // OverviewClickListener.
                this.dateTimeButton.setOnClickListener(new OverviewClickListener(this, 0));
            }

            if (this.earlierButton != null) {
                this.earlierButton.setOnClickListener(new OverviewClickListener(this, 1));
            }

            if (this.laterButton != null) {
                this.laterButton.setOnClickListener(new OverviewClickListener(this, 2));
            }

            HciUtils.applySwipeRefreshColors(this.refreshLayout);
        }

        // These bindings sit outside the cached block, so they run on every call, including when
        // the kept rootView is returned again.
        TextView textStart = this.rootView.findViewById(R.id.text_start);
        MutableLiveData b = this.provider.getViewModel().originName;
        if (textStart != null) {
            ViewBindings.bindText(textStart, this, b);
        }

        TextView textTarget = this.rootView.findViewById(R.id.text_target);
        b = this.provider.getViewModel().destinationName;
        if (textTarget != null) {
            ViewBindings.bindText(textTarget, this, b);
        }

        Button dateTimeButton = this.dateTimeButton;
        MutableLiveData e = this.provider.getViewModel().timeLabel;
        if (dateTimeButton != null) {
            ViewBindings.bindText(dateTimeButton, this, e);
        }

        Button earlierButton = this.earlierButton;
        // Earlier and later share one enabled flag and one visibility flag, so the two buttons
        // always switch together.
        MutableLiveData<Boolean> f = this.provider.getOverviewViewModel().buttonsEnabled;
        if (earlierButton != null) {
            ViewBindings.bindEnabled(earlierButton, this, f);
        }

        Button laterButton = this.laterButton;
        f = this.provider.getOverviewViewModel().buttonsEnabled;
        if (laterButton != null) {
            ViewBindings.bindEnabled(laterButton, this, f);
        }

        earlierButton = this.earlierButton;
        MutableLiveData<Boolean> g = this.provider.getOverviewViewModel().buttonsVisible;
        if (earlierButton != null) {
            ViewBindings.bindVisibleOrGone(earlierButton, this, g);
        }

        laterButton = this.laterButton;
        g = this.provider.getOverviewViewModel().buttonsVisible;
        if (laterButton != null) {
            ViewBindings.bindVisibleOrGone(laterButton, this, g);
        }

        dateTimeButton = this.dateTimeButton;
        // The date/time button has its own enabled and visibility flags, separate from the earlier
        // and later buttons.
        MutableLiveData<Boolean> h = this.provider.getOverviewViewModel().dateTimeEnabled;
        if (dateTimeButton != null) {
            ViewBindings.bindEnabled(dateTimeButton, this, h);
        }

        dateTimeButton = this.dateTimeButton;
        MutableLiveData<Boolean> i = this.provider.getOverviewViewModel().dateTimeVisible;
        if (dateTimeButton != null) {
            ViewBindings.bindVisibleOrGone(dateTimeButton, this, i);
        }

        TextView connectionErrorText = this.connectionErrorText;
        // The error line's visibility and its text come from separate LiveData values,
        // errorVisible and subtitle, so both must be set for a message to appear.
        MutableLiveData<Boolean> visible = this.provider.getOverviewViewModel().errorVisible;
        if (connectionErrorText != null) {
            ViewBindings.bindVisibleOrGone(connectionErrorText, this, visible);
        }

        connectionErrorText = this.connectionErrorText;
        MutableLiveData<CharSequence> text = this.provider.getOverviewViewModel().subtitle;
        if (connectionErrorText != null) {
            ViewBindings.bindText(connectionErrorText, this, text);
        }

        // Observers are tied to the view lifecycle, so LiveData removes them when the view is
        // destroyed; list updates feed the adapter and the refreshing flag drives the spinner.
        this.provider.getOverviewViewModel().connections.observe(
                this.getViewLifecycleOwner(),
                new OverviewObserver(this, 0)
        );

        this.provider.getOverviewViewModel().refreshing.observe(
                this.getViewLifecycleOwner(),
                new OverviewObserver(this, 1)
        );

        // Messages go through observeEvent rather than a plain observe, and each one is shown as a
        // short toast.
        LiveDataObserving.observeEvent(this.provider.getOverviewViewModel().messages, this, new OverviewObserver(this, 2));

        return this.rootView;
    }

    @Override
    public void onResume() {
        // With no tooltip manager, no tooltips are registered; the second entry is anchored to the
        // date/time button, whose tooltip OverviewClickListener dismisses when that button is
        // tapped.
        TooltipManager mapController = this.getMapController();
        if (mapController != null) {
            mapController.add(this.getString(de.talnolor.android.R.string.haf_tooltip_overview_screen_key), 0);
            mapController.addEntry(this.getString(de.talnolor.android.R.string.haf_tooltip_overview_timepicker_key), 2, this.dateTimeButton, 0, null, 1);
        }

        super.onResume();
    }
}
