/*
 * Gathers what the live map overlay needs: the context, the map view model, an optional camera
 * controller and a CoroutineJobHolder created once per instance. The getters read the current
 * values of the view model's LiveData and may return null before one is set. setPaused starts the
 * repeating fetch job with the DelayAdapter wait or cancels it. setPopupVisible cancels it and may
 * post an empty journey map, and dismissPopups cancels the running job outside camera animations.
 */
package app.livemap2;

import android.content.Context;

import app.livemap.MapCameraController;
import app.map.util.LiveDataEventsKt;
import app.map2.ConnectionJourneyFilter;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.LiveMapState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.LiveMap;
import kotlinx.coroutines.Job;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.Objects;

public final class OverlayContext {
    public final Context context;
    public final CoroutineJobHolder jobHolder;
    public final MapCameraController cameraController;
    public final MapViewModel mapViewModel;

    public OverlayContext(Context context, MapViewModel mapViewModel, MapCameraController cameraController) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapViewModel, "mapViewModel");
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.cameraController = cameraController;
        this.jobHolder = new CoroutineJobHolder();
    }

    public final ConnectionJourneyFilter getLiveState() {
        return this.mapViewModel.routeSelection.getValue();
    }

    public final LiveMap getLiveMap() {
        MapConfiguration configuration = this.mapViewModel.mapConfiguration.getValue();
        if (configuration != null) {
            return configuration.getLiveMapConfiguration();
        }
        return null;
    }

    public final LiveMapState getLiveMapState() {
        return this.mapViewModel.liveMapState.getValue();
    }

    public final void setPopupVisible(boolean visible) {
        // Jobs are cancelled in both cases; only a visible popup also gets an empty journey map,
        // posted through the UI thread.
        this.jobHolder.cancelJobs();
        if (visible) {
            MapViewModel viewModel = this.mapViewModel;
            java.util.Map event = MapsKt.emptyMap();
            Objects.requireNonNull(viewModel);
            LiveDataEventsKt.postValueOnUiThread(viewModel.getJourneysData(), event);
        }
    }

    /**
     * Pausing cancels the pending popup jobs, so no popup opens while the screen is paused; a
     * resumed screen starts them again: the vehicle positions are fetched now and again after
     * each wait, and a camera change ends the wait early (see dismissPopups).
     */
    public final void setPaused(boolean paused) {
        if (paused) {
            this.jobHolder.cancelJobs();
        } else {
            // The first function runs FetchJourneysContinuation for this context, and the
            // DelayAdapter supplies the ten-second wait; the two trailing nulls are left to their
            // defaults.
            CoroutineJobHolder.start$default(this.jobHolder, (Function1) continuation -> new FetchJourneysContinuation(this).invokeSuspend((Continuation) continuation), new DelayAdapter(this), null, null, 12);
        }
    }

    // Cancels the running job when both jobs are set and the camera controller is not active.
    public static final void dismissPopups(OverlayContext overlayContext) {
        CoroutineJobHolder jobHolder = overlayContext.jobHolder;
        // Nothing happens unless both the running and the pending job are set.
        if (jobHolder.job != null && jobHolder.pendingJob != null) {
            MapCameraController cameraController = overlayContext.cameraController;
            // With no camera controller the job is cancelled at once; during a camera animation it
            // keeps running.
            if (cameraController == null || !cameraController.isAnimating()) {
                Job job = overlayContext.jobHolder.job;
                if (job != null) {
                    job.cancel(null);
                }
            }
        }
    }
}
