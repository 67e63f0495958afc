package kids.store;

import androidx.lifecycle.ViewModel;

import app.calrotro.JourneyDetailsState;
import app.config.WidgetScheduler;
import app.overview.OverviewViewModel;
import app.tripinfo.ContextHolder;
import app.tripinfo.TripLabelViewModel;

/**
 * Holds the models of one dial screen: the trip label shown while searching, the result overview,
 * the details of a chosen connection and the dial items. Each model is made on first use and then
 * kept, so every screen that reaches this store shares it.
 */
public class DialStore {

    public final WidgetScheduler scheduler;
    /**
     * Filled by the dial screen on first use.
     */
    public ViewModel ralneVikViewModel;

    public TripLabelViewModel viewModel;
    public OverviewViewModel overviewViewModel;
    public JourneyDetailsState state;

    public DialStore(WidgetScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * The label texts are built with the scheduler's context.
     */
    public synchronized TripLabelViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new TripLabelViewModel(new ContextHolder(scheduler.context));
        }
        return viewModel;
    }

    public synchronized OverviewViewModel getOverviewViewModel() {
        if (overviewViewModel == null) {
            overviewViewModel = new OverviewViewModel();
        }
        return overviewViewModel;
    }

    public synchronized JourneyDetailsState getState() {
        if (state == null) {
            state = new JourneyDetailsState();
        }
        return state;
    }
}
