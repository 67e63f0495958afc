/*
 * Serves pull-to-refresh for several screens with one class. Each constructor stores its screen or
 * model as target together with a kind number. onRefresh switches on that kind to cast the target
 * back and start that screen's reload. Both fields are final and set in pairs, so the cast always
 * matches the target's class.
 */
package app.calrotro;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.connection.request.RequestController;
import app.dataloader.DefaultLoadTaskFactory;
import app.journey.JourneyDetailsScreen;
import app.journey.NearbyLocationsScreen;
import app.journey.OptionsScreenFragment;
import app.search2.SearchViewModel;
import push.MessagesScreen;
import push.SubscriptionListFragment;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The object to be refreshed
     */
    public final Object target;
    /**
     * The mode of operation
     */
    public final int kind;


    /**
     * Kind 4 refreshes the journey-details screen in app.journey by reloading its stop sequence.
     */
    public RefreshListener(app.journey.JourneyDetailsFragment journey) {
        this.kind = 4;
        this.target = journey;
    }

    public RefreshListener(NearbyLocationsScreen screen) {
        this.kind = 5;
        this.target = screen;
    }

    public RefreshListener(OptionsScreenFragment slidingFilters) {
        this.kind = 6;
        this.target = slidingFilters;
    }

    public RefreshListener(MessagesScreen messages) {
        kind = 2;
        this.target = messages;
    }

    public RefreshListener(SubscriptionListFragment myMessages) {
        kind = 3;
        this.target = myMessages;
    }

    public RefreshListener(SearchViewModel model) {
        kind = 1;
        this.target = model;
    }

    /**
     * Kind 0 is the calrotro detail screen, whose refresh goes through its SearchViewModel.
     */
    public RefreshListener(JourneyDetailsFragment detailsFragment) {
        kind = 0;
        this.target = detailsFragment;
    }

    @Override
    public final void onRefresh() {
        SearchViewModel model;

        switch (kind) {
            case 0:
                JourneyDetailsFragment calrotro = (JourneyDetailsFragment) target;
                model = calrotro.connectionModel;
                // The connection currently shown, which is null if none has been set yet.
                var connection = calrotro.dataProvider.getState().connection.getValue();
                // A refresh before requestParams is set throws instead of searching.
                if (model.requestParams == null) {
                    throw new RuntimeException("setRequestParams() must be called before any action is performed");
                }
                // Starts a search when none exists yet, so searchTask is set before the call
                // below.
                if (model.searchTask == null) {
                    model.startSearch();
                }
                // The search task receives the connection currently on screen.
                model.searchTask.onConnectionSelected(connection);
                return;
            case 1:
                model = (SearchViewModel) target;
                RequestController task = model.searchTask;
                // Unlike kind 0, kind 1 never starts a search itself, so a refresh before any
                // search throws.
                if (task == null) {
                    throw new RuntimeException("At least one search must be performed before refresh is possible");
                }
                task.onStart();
                return;
            case 2:
                ((MessagesScreen) target).viewModel.refresh(((MessagesScreen) target).requireContext(), true);
                return;
            case 3:
                ((SubscriptionListFragment) target).sharedViewModel.refresh(((SubscriptionListFragment) target).requireContext(), true);
                return;
            case 4:
                ((app.journey.JourneyDetailsFragment) target).startLoading();
                ((app.journey.JourneyDetailsFragment) target).journey.loadStopSequence(
                        DefaultLoadTaskFactory.getInstance(((app.journey.JourneyDetailsFragment) target).requireContext()), ((app.journey.JourneyDetailsFragment) target));
                return;
            case 5:
                ((NearbyLocationsScreen) target).requestLocation();
                return;
            // Only kind 6 is left, so the target is the options screen, which resets its options.
            default:
                ((OptionsScreenFragment) target).onResetOptions();
                return;
        }
    }

}//RefreshListener
