package app.format;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.perl.PerlView;
import app.journey2.Connection;
import app.journey2.GisSection;
import app.journey2.JourneyProperties;
import app.journey2.JourneySection;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores the {@link PerlView}s of a PERL, calculates the progress for each of
 * them and notifies them about the progress updates.
 */
public class PerlProgressManager {

    /**
     * Copy-on-write, so setProgress can iterate the views while other code adds or replaces
     * entries.
     */
    public CopyOnWriteArrayList<PerlView> views = new CopyOnWriteArrayList<>();

    public int progress;
    /**
     * False means the min/max bounds of the views must be recomputed. recalculateProgress sets it
     * to true once it has done so.
     */
    public boolean dirty = false;
    public PerlView currentView;

    public Handler handler = new Handler(Looper.getMainLooper());
    public final StopIndex progressCalculator;

    /**
     * Creates a new {@link PerlProgressManager}.
     */
    public PerlProgressManager() {
        // The PERL_USE_SERVER_PROGRESS flag picks the calculator. Both kinds get the
        // hide-stops-without-times setting.
        progressCalculator = (MainConfig.instance.getBoolean("PERL_USE_SERVER_PROGRESS", false)) ? new StopIndex(MainConfig.instance.isHideStopsWithNoTimes()) : new JourneyTimeline(MainConfig.instance.isHideStopsWithNoTimes());
    }

    /**
     * Validates the progress data and makes sure that the given view exists in
     * the list of views.
     *
     * @param currentView the view that the progress is forwarded to
     * @param index the view index
     */
    public void ensureViewCount(PerlView currentView, int index) {
        // The currentView field is the placeholder for free slots; without one, a bare view is made.
        if (this.currentView == null) {
            this.currentView = new PerlView(currentView.getContext());
        }
        // An earlier slot holding this view is overwritten with the currentView field, so the view
        // is not registered twice.
        if(views.contains(currentView)){
            views.set(views.indexOf(currentView), this.currentView);
        }
        // Pads the list with the currentView field up to index before the given view is inserted.
        if (index >= views.size()) {
            for (int i = views.size(); i < index; i++) {
                views.add(this.currentView);
            }
            insertView(currentView, null, 0, index);
        } else {
            currentView.setCenterProgress(progressCalculator.getPositionAt(0, index));
            views.set(index, currentView);
            dirty = false;
        }
    }

    /**
     * Inserts a view behind the given parent view.
     *  @param currentView the view that the progress is forwarded to
     * @param parentView the view after which the view is inserted, or null to append it
     * @param depth the depth passed to the progress calculation
     * @param index the view index
     */
    public void insertView(PerlView currentView, PerlView parentView, int depth, int index) {
        currentView.setCenterProgress(progressCalculator.getPositionAt(depth, index));
        int idx = views.indexOf(parentView);
        // If the parent is not found, the view is appended at the end. Otherwise it goes right
        // after the parent.
        if (idx < 0) {
            idx = views.size();
        } else {
            idx++;
        }
        views.add(idx, currentView);
        // Any change to the list clears dirty, so the next update rebuilds the bounds.
        dirty = false;
        currentView.setProgress(progress);

        // initially set min and max progress to the fixed progress if available
        final int fixedProgress = currentView.fixedProgress;
        if (fixedProgress >= 0) {
            currentView.setMinProgress(fixedProgress);
            currentView.setMaxProgress(fixedProgress);
        } else {
            // Without a fixed value, the view starts as an empty range at its neighbour's edge:
            // the previous view's max, else the next view's min. It keeps that range until
            // recalculation spreads the bounds.
            if (idx > 0) {
                final int before = views.get(idx - 1).maxProgress;
                currentView.setMinProgress(before);
                currentView.setMaxProgress(before);
            } else if (idx < views.size() - 1) {
                final int after = views.get(idx + 1).minProgress;
                currentView.setMinProgress(after);
                currentView.setMaxProgress(after);
            }
        }
    }

    /**
     * Loads the progress data for the given connection into this
     * {@link PerlProgressManager}.
     *
     * @param conn the connection of which the progress data should be loaded
     */
    public void loadProgressData(Connection conn) {
        progressCalculator.clear();

        for (int i = 0; i < conn.getSectionCount(); i++) {
            if (conn.getSection(i) instanceof JourneyProperties) {
                progressCalculator.addStops((JourneyProperties) conn.getSection(i));
            } else {
                JourneySection section = conn.getSection(i);
                // The segment and its two stops are added under the calculator's lock. This keeps
                // the segment's start index, the stop count at that moment, pointing at the stops
                // just added.
                synchronized (progressCalculator) {
                    progressCalculator.sections.add(new StopIndex.Section(progressCalculator.stops.size(), section instanceof GisSection));
                    progressCalculator.stops.add(section.getDepartureStop());
                    progressCalculator.stops.add(section.getArrivalStop());
                }
            }
        }
        progressCalculator.offset = conn.getNotice().toDayCount();
        // Views are dropped because their positions belong to the previous connection. They must
        // be inserted again.
        views.clear();
        dirty = false;
    }

    /**
     * Sets the progress of this {@link PerlProgressManager} and notifies
     * registered {@link PerlView}s.
     *
     * @param progress the progress
     */
    public final void setProgress(int progress) {
        this.progress = progress;

        for (int i = 0; i < views.size(); i++) {
            views.get(i).setProgress(this.progress);
        }
    }

    /**
     * Schedules the PERL update.
     */
    public void scheduleUpdate() {
        handler.post(new PerlDelayedTask(this, 0));
    }

    /**
     * Clears all pending updates and stops them from being posted.
     */
    public void cancelUpdates() {
        // Removes everything posted through this handler, which ends the repeating PerlDelayedTask
        // loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Recalculates the progress of all registered {@link PerlView}s.
     */
    public void recalculateProgress() {
        if (!dirty) {
            int lastFixed = -1;
            int firstFixed = -1;
            int i = 0;

            // Each pass interpolates between one fixed view and the next, and the loop ends when
            // no further fixed view follows. If no view has a fixed value, no bounds change.
            while (true) {
                // find view with fixed progress
                if (i < views.size() && views.get(i).fixedProgress < 0) {
                    i++;
                    continue;
                }
                // find next view with fixed progress
                int nextFixed;
                for (nextFixed = i + 1; nextFixed < views.size() && views.get(nextFixed).fixedProgress < 0; nextFixed++) {
                }
                if (nextFixed >= views.size()) {
                    break;
                }
                if (firstFixed < 0) {
                    firstFixed = i;
                }

                // interpolate between all views between fixed views
                int interpolStartIdx = i;
                int interpolEndIdx = nextFixed;
                int interpolStartVal = views.get(interpolStartIdx).fixedProgress;
                int interpolEndVal = views.get(interpolEndIdx).fixedProgress;
                int interpolRange = interpolEndVal - interpolStartVal;
                // Example: fixed 0 at index 0 and 100 at index 2 give range 100 and divisor 4.
                // View 0 gets max 25, view 1 gets min 25 and max 75, and view 2 gets min 75.
                // Integer division truncates.
                int interpolDivisor = 2 * (interpolEndIdx - interpolStartIdx);
                int bound = 0;
                for (int j = interpolStartIdx; j <= interpolEndIdx; j++) {
                    if (j > interpolStartIdx) {
                        // lower bound is half way between previous view and this view
                        views.get(j).setMinProgress(bound);
                    }
                    if (j < interpolEndIdx) {
                        // upper bound is half way between this view and next view
                        bound = interpolStartVal + (2 * (j - interpolStartIdx) + 1) * interpolRange / interpolDivisor;
                        views.get(j).setMaxProgress(bound);
                    }
                }

                lastFixed = nextFixed;
                i = nextFixed;
            }

            // Views before the first fixed view are pinned to its value, while the fixed view
            // itself only gets its min set here.
            if (firstFixed >= 0) {
                final int fixedValue = views.get(firstFixed).fixedProgress;
                for (int j = 0; j <= firstFixed; j++) {
                    views.get(j).setMinProgress(fixedValue);
                }
                for (int j = 0; j < firstFixed; j++) {
                    views.get(j).setMaxProgress(fixedValue);
                }
            }

            // Likewise, views after the last fixed view are pinned to its value.
            if (lastFixed >= 0) {
                final int fixedValue = views.get(lastFixed).fixedProgress;
                for (int j = lastFixed; j < views.size(); j++) {
                    views.get(j).setMaxProgress(fixedValue);
                }
                for (int j = lastFixed + 1; j < views.size(); j++) {
                    views.get(j).setMinProgress(fixedValue);
                }
            }

            dirty = true;
        }
        // The calculator is notified and the progress pushed to the views on every call, even when
        // the bounds were already current.
        progressCalculator.notifyChanged();
        setProgress(progressCalculator.cachedPosition);
    }
}
