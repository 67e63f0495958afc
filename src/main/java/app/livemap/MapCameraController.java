/*
 * Drives the live-map camera through three CameraState objects: currentState takes the map's zoom,
 * followState tracks a journey with bearing and tilt, and expandState rotates and stops after one
 * pass. Each public method runs under the controller lock, cancels the other states and starts at
 * most one. startAnimation posts a first move after 300 ms, the finished map animation posts
 * another after 300 ms, and moveCamera sends each position to the view model. Every focus change
 * posts the crosshair flag to the UI thread.
 */
package app.livemap;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;

import app.map.util.LiveDataEventsKt;
import app.livemap2.MapVisibilityUtils;

/**
 * Steuert die Kamera auf der Live-Karte.
 */
public class MapCameraController {

    /**
     * Holds a journey or a location; moveCamera prefers the journey when both are set.
     */
    public static final class FocusTarget {
        public MatchingJourney journey;
        public Location location;

        public FocusTarget(MatchingJourney journey) {
            this.journey = journey;
        }

        public FocusTarget(Location location) {
            this.location = location;
        }
    }

    /**
     * Per-mode camera settings plus the flags active and animating, which both the posted tasks
     * and the controller methods write; they are volatile so reads across threads see current
     * values.
     */
    public class CameraState {
        public volatile boolean active;
        public volatile boolean animating;
        public final boolean followsJourney;
        public final boolean tiltOnAnimate;
        public final boolean rotates;
        public final boolean keepZoom;
        public final ZoomPositionBuilder positionBuilder;
        public float zoom;
        /**
         * Receives the bearing index from getCurrentPos while a journey is being followed.
         */
        public final int[] bearingBuffer = new int[1];

        public CameraState(float zoom, boolean followsJourney, boolean tiltOnAnimate, boolean rotates, boolean keepZoom) {
            // One builder is reused for every move, so its settings persist between calls unless
            // overwritten.
            positionBuilder = new ZoomPositionBuilder().setZoom(zoom);
            this.zoom = zoom;
            this.followsJourney = followsJourney;
            this.tiltOnAnimate = tiltOnAnimate;
            this.rotates = rotates;
            this.keepZoom = keepZoom;
        }

        // Zugriff auf den umgebenden Controller
        public MapCameraController getController() {
            return MapCameraController.this;
        }

        public final synchronized void moveCamera(boolean force, FocusTarget focus) {
            // Moves only when the map is loaded, the state is active and a target exists; a forced
            // call is skipped while animating, and every call shown passes false.
            if (mapComponent.isMapLoaded() && active && (!animating || !force) && focus != null) {
                long currentTime = System.currentTimeMillis();
                // Without following, no bearing buffer is passed and the bearing is 0.
                int[] bearingBuffer = followsJourney ? this.bearingBuffer : null;
                GeoPoint focusedPoint = null;
                if (focus.journey != null) {
                    focusedPoint = focus.journey.getCurrentPos(currentTime, bearingBuffer, false);
                } else if (focus.location != null) {
                    focusedPoint = focus.location.getPoint();
                }
                if (focusedPoint != null) {
                    // The move posted by startAnimation is animated; the finishing path clears
                    // animating before it moves again, so that later move is not.
                    positionBuilder.setBounds(focusedPoint).setBearing(followsJourney ? MapVisibilityUtils.indexToAngle(bearingBuffer[0]) : 0.0f).setIsAnimated(animating);
                    // Tilt is always 0 without tiltOnAnimate and 90 while animating; otherwise the
                    // tilt already in the builder stays.
                    if (!tiltOnAnimate) {
                        positionBuilder.setTilt(0);
                    } else if (animating) {
                        positionBuilder.setTilt(90);
                    }
                    // States with keepZoom keep their own zoom; the others copy the map's current
                    // zoom.
                    if (!keepZoom) {
                        positionBuilder.setZoom(mapComponent.getZoomLevel());
                    }
                    viewModel.requestZoom(positionBuilder);
                }
            }
        }

        /**
         * The callback stays on the builder, so every later move carries it; when an animation
         * finishes, DelayedCameraTask kind 1 runs.
         */
        public void startAnimation(final FocusTarget focus) {
            animating = true;
            active = true;
            AnimationFinishedCallback callback = new AnimationFinishedCallback(this, focus);
            positionBuilder.setCallback(callback);
            mainHandler.postDelayed(new DelayedCameraTask(this, focus, 0), 300L);
        }

        public void cancel() {
            active = false;
            animating = false;
        }
    }

    public final MapViewModel viewModel;
    public final MapComponent mapComponent;

    public final CameraState currentState;
    public final CameraState followState;
    public final CameraState expandState;

    public boolean followTrain3D;

    /**
     * Runs the delayed camera tasks on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapCameraController(MapViewModel viewModel, MapComponent mapComponent) {
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;
        Float currentZoom = viewModel.currentZoom.getValue();
        // Zoom starts at 0 when the view model has none yet; followState keeps zoom 17, tilts and
        // follows, while expandState keeps zoom 17 and rotates.
        currentState = new CameraState(currentZoom != null ? currentZoom : 0.0f, false, false, false, false);
        followState = new CameraState(17.0f, true, true, false, true);
        expandState = new CameraState(17.0f, false, false, true, true);
        // followTrain3D stays false unless a live map configuration is present.
        if (viewModel.mapConfiguration.getValue() != null && viewModel.mapConfiguration.getValue().getLiveMapConfiguration() != null) {
            followTrain3D = viewModel.mapConfiguration.getValue().getLiveMapConfiguration().getFollowTrain3D();
        }
    }

    public void zoomToJourney(MatchingJourney journey, int preferredMinimumZoom) {
        synchronized (this) {
            // Zoom is at least preferredMinimumZoom: a map at 12 with a minimum of 15 gives 15.
            float zoom = Math.max(mapComponent.getZoomLevel(), preferredMinimumZoom);
            if (journey != null) {
                expandState.cancel();
                // The stored zoom fields only grow, while the builders receive the new zoom
                // directly.
                expandState.zoom = Math.max(expandState.zoom, zoom);
                expandState.positionBuilder.setZoom(zoom);
                followState.cancel();
                currentState.zoom = Math.max(currentState.zoom, zoom);
                currentState.positionBuilder.setZoom(zoom);
                currentState.startAnimation(new FocusTarget(journey));
            } else {
                // Without a journey this resets with a null focus, which cancels expandState as
                // well.
                resetAndFocus(journey != null ? new FocusTarget(journey) : null);
            }
            LiveDataEventsKt.postValueOnUiThread(viewModel.showCrosshair, false);
        }
    }

    public void focusJourney(MatchingJourney journey) {
        synchronized (this) {
            if (journey != null) {
                expandState.cancel();
                currentState.cancel();
                followState.startAnimation(new FocusTarget(journey));
            } else {
                resetAndFocus(journey != null ? new FocusTarget(journey) : null);
            }
            LiveDataEventsKt.postValueOnUiThread(viewModel.showCrosshair, false);
        }
    }

    public boolean isAnimating() {
        synchronized (this) {
            return followState.active || currentState.active;
        }
    }

    public boolean isFollowing() {
        synchronized (this) {
            return followState.active;
        }
    }

    public final void resetAndFocus(FocusTarget focus) {
        synchronized (this) {
            // Read before cancelling, because expandState starts only when a journey was being
            // followed.
            boolean wasFollowing = followState.active;
            currentState.cancel();
            followState.cancel();
            if (focus != null && wasFollowing) {
                expandState.startAnimation(focus);
            } else {
                expandState.cancel();
            }
            // Crosshair visibility comes from the EXPANDING_MAP_WITH_CROSSHAIR flag, which
            // defaults to true.
            LiveDataEventsKt.postValueOnUiThread(viewModel.showCrosshair, MainConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true));
        }
    }

    public void showJourney(MatchingJourney journey) {
        resetAndFocus(journey != null ? new FocusTarget(journey) : null);
    }
}
