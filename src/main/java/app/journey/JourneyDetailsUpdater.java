/*
 * Runnable that applies one kind of update to a JourneyDetailsFragment, chosen by the action code,
 * and works only through the fragment's fields. Action 0 refreshes the loading state, builds the
 * notes footer, sets the stop and note visibility flags and may scroll to a stop. Action 1 runs
 * after loading ends: it pushes the stops into the adapter and the header and footer models.
 * Action 2 updates the progress and error display, the listeners, the highlighted stop and the
 * menu. Any other code sets the swipe-refresh spinner to the loading flag.
 */
package app.journey;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppConfig;
import app.format.HtmlImageGetter;
import app.format.TransitTextFormat;
import app.ui2.BaseViewModel;
import app.ui2.JourneyDetailsAdapter;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.StopSequenceHeaderView;
import de.talnolor.utils.AppUtils;

public final class JourneyDetailsUpdater implements Runnable {
    public final int action;
    public final JourneyDetailsFragment screen;

    @Override
    public final void run() {
        int i = this.action;
        if (i == 0) {
            this.screen.refreshLoadingState();
            // When the fragment is not visible, nothing else runs, not even the adapter
            // notification.
            if (!this.screen.isVisible()) {
                return;
            }
            if (this.screen.journey != null) {
                StopSequenceHeaderView stopSequenceHeaderView = this.screen.summaryHeader;
                if (stopSequenceHeaderView != null) {
                    stopSequenceHeaderView.setData(this.screen.getStops());
                }
                JourneyDetailsAdapter adapter = this.screen.adapter;
                if (adapter != null) {
                    Context context = this.screen.requireContext();
                    Journey journey = this.screen.journey;
                    Resources resources = context.getResources();
                    String notes = "";
                    // Each note is appended only when its string resource is not empty, and each
                    // is wrapped in haf_note_content_format. An empty string therefore hides that
                    // note.
                    if (resources.getString(R.string.haf_note_without_liability).length() > 0) {
                        notes = notes + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_without_liability));
                    }
                    if (resources.getString(R.string.haf_note_no_guarantee).length() > 0) {
                        notes = notes + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_guarantee));
                    }
                    if (resources.getString(R.string.haf_note_copyright).length() > 0) {
                        notes = notes + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_copyright, AppUtils.getBuildYear()));
                    }
                    // The cancellation note needs a loaded stop sequence with at least one
                    // cancelled stop.
                    if (journey.hasStopSequenceLoaded() && TransitTextFormat.hasAnyCanceled(journey.getAllStops())) {
                        notes = notes + resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_stop_cancelled_html));
                    }
                    // the heading is only shown when there is at least one note
                    adapter.noteText = Html.fromHtml(notes.length() > 0
                            ? resources.getString(R.string.haf_note_head_format, resources.getString(R.string.haf_note_head)) + notes
                            : notes, new HtmlImageGetter(context), null);
                }
            }
            if (this.screen.adapter != null) {
                JourneyDetailsAdapter adapter2 = this.screen.adapter;
                Journey journey2 = this.screen.journey;
                // Stops show only with a journey, a loaded stop sequence and at least one header
                // item. Notes follow the same rule using the footer items.
                adapter2.showStops = journey2 != null && journey2.hasStopSequenceLoaded() && this.screen.headerItems.getCount() > 0;
                JourneyDetailsAdapter adapter3 = this.screen.adapter;
                Journey journey3 = this.screen.journey;
                adapter3.showNotes = journey3 != null && journey3.hasStopSequenceLoaded() && this.screen.footerItems.getCount() > 0;
            }
            // Scrolling to the stop is on unless the config sets it to false.
            if (AppConfig.instance.getBoolean("JOURNEY_DETAILS_SCROLL_TO_STOP", true)) {
                this.screen.scrollToStop();
            }
            this.screen.adapter.notifyDataSetChanged();
        } else if (i == 1) {
            // Loading is cleared first, so the refreshes below already see the finished state.
            this.screen.loading = false;
            this.screen.adapter.setJourney(this.screen.getStops());
            this.screen.headerItems.setData(this.screen.getStops());
            this.screen.headerItems.notifyChanged();
            this.screen.footerItems.setData(this.screen.getStops());
            this.screen.footerItems.notifyChanged();
            if (this.screen.headerInfoItems != null) {
                BaseViewModel headerInfoItems = this.screen.headerInfoItems;
                headerInfoItems.setData(this.screen.getStops());
                headerInfoItems.notifyChanged();
            }
            this.screen.refreshDetails();
            this.screen.helper.refresh();
            this.screen.adapter.notifyDataSetChanged();
        } else if (i == 2) {
            // With pull-to-refresh and take-as-train allowed, progress shows as the swipe-refresh
            // spinner, set later by an update with code 3 posted to that view. Otherwise it shows
            // as a progress row in the adapter.
            if (AppConfig.instance.isPullToRefreshOrHybrid() && this.screen.host.isTakeAsTrainAllowed()) {
                ViewGroup swipeRefresh = this.screen.swipeRefresh;
                if (swipeRefresh != null) {
                    swipeRefresh.post(new JourneyDetailsUpdater(this.screen, 3));
                }
            } else {
                JourneyDetailsAdapter adapter = this.screen.adapter;
                if (adapter != null) {
                    adapter.showProgress = this.screen.loading;
                }
            }
            JourneyDirectionView directionView = this.screen.directionView;
            if (directionView != null) {
                directionView.setMessageAdapter(this.screen.headerInfoItems);
            }
            JourneyDetailsAdapter adapter2 = this.screen.adapter;
            if (adapter2 != null) {
                // The error message shows only after loading has ended without stops.
                adapter2.showErrorMessage = !this.screen.loading && this.screen.getStops() == null;
                // The callback is created once from the host and reused afterwards.
                if (this.screen.detailsTag == null) {
                    this.screen.detailsTag = this.screen.host.createJourneyListCallback();
                }
                JourneyDetailsAdapter adapter3 = this.screen.adapter;
                adapter3.actionListener = this.screen;
                adapter3.highlightStop = this.screen.getHighlightStop();
            }
            StopSequenceHeaderView headerView = this.screen.summaryHeader;
            if (headerView != null) {
                headerView.setData(this.screen.getStops());
            }
            ((JourneyDetailsScreen.ScreenStateCallback) this.screen.hostCallbacks).screen.updateMenuVisibility();
            JourneyDetailsAdapter adapter4 = this.screen.adapter;
            if (adapter4 != null) {
                adapter4.notifyDataSetChanged();
            }
        } else {
            // Reached for code 3 and any other unknown code.
            this.screen.swipeRefresh.setRefreshing(this.screen.loading);
        }
    }

    public JourneyDetailsUpdater(JourneyDetailsFragment journeyDetailsFragment, int i) {
        this.action = i;
        this.screen = journeyDetailsFragment;
    }
}
