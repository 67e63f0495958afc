/*
 * Single observer class that serves many view model values of ExpandableMapScreen. Each instance
 * is fixed to one kind, and onChanged casts the new value to that kind's type and applies it to
 * the screen. The branches share the screen's fields and its input layout's pan controller. Camera
 * events drive crosshair lookups using lastCenter, lastZoom and ignoreCameraEvent, while the other
 * kinds expand or collapse the map, toggle the center marker or swap animation targets.
 */
package app.map4;

import androidx.lifecycle.Observer;

import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.ui.view.RequestScreenMapInputLayout;

import java.util.List;

import animation.AnimatorProvider;
import app.journey3.CommonUtils;
import mapcontent.FlyoutAnimators;
import mapcontent.FlyoutState;
import de.talnolor.data.Journey;
import app.ui.picker.MapTouchListener;
import app.binding.MenuAction;
import app.format.DismissGestureDetector;

/* Handles the view model observations of ExpandableMapScreen; kind selects the observed value. */
public final class MapScreenObserver implements Observer {
    /**
     * Kinds 0 to 10 each have their own case; any other value, such as the 11 used in
     * observeViewModel, runs the default branch.
     */
    public final int kind;
    public final ExpandableMapScreen screen;

    public MapScreenObserver(ExpandableMapScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            // A lookup at the new center is requested only when crosshair mode is on, the camera
            // event is not flagged to be ignored, the controller is in state 2 with a dragState
            // other than 1, the camera moved, no highlight marker exists and expanding is enabled;
            // otherwise the drag is finished.
            case 0: {
                ExpandableMapScreen screen = this.screen;
                CameraEvent event = (CameraEvent) o;
                boolean requestLocation = true;
                if (CommonUtils.isTrue(screen.getViewModel().getExpandingMapWithCrosshair().getValue()) && !screen.getViewModel().ignoreCameraEvent) {
                    MapTouchListener mapTouchListener = screen.inputLayout.mapPanController;
                    if (mapTouchListener.collapsedState == 2 && mapTouchListener.dragState != 1) {
                        GeoPoint center = event.getCenter();
                        float zoom = event.getZoom();
                        GeoPoint point = screen.lastCenter;
                        // Only request a location if the camera moved noticeably since the last request
                        boolean moved;
                        // Without a previous center or a new one, the camera counts as moved, as
                        // happens for the first event after the screen is created.
                        if (point != null && center != null) {
                            float latDiff = Math.abs(point.getLatitudeE6() - center.getLatitudeE6());
                            float lonDiff = Math.abs(screen.lastCenter.getLongitudeE6() - center.getLongitudeE6());
                            float zoomDiff = Math.abs(zoom - screen.lastZoom);
                            // E.g. a last latitudeE6 of 52000000 and a new one of 52000001 give a
                            // difference of 1, which is not above 1, so with the same longitude
                            // and a zoom change of 0.00005 no lookup is made.
                            moved = latDiff > 1.0F || lonDiff > 1.0F || zoomDiff > 0.0001;
                        } else {
                            moved = true;
                        }
                        if (!moved || screen.locationManager.highlightMarker != null || !screen.inputLayout.expandingEnabled) {
                            requestLocation = false;
                        }
                    } else {
                        requestLocation = false;
                    }
                } else {
                    requestLocation = false;
                }
                if (requestLocation) {
                    // The new position is stored before the request, so the next event is compared
                    // with it.
                    screen.lastCenter = event.getCenter();
                    screen.lastZoom = event.getZoom();
                    screen.requestLocationAt(screen.lastCenter);
                } else {
                    screen.inputLayout.finishDrag();
                }
                // The flag is cleared on every camera event, so a flag set by onLocationSelected
                // skips only one event.
                screen.getViewModel().ignoreCameraEvent = false;
                return;
            }
            // Re-applies the controller's current state with the given animate flag, expanding in
            // state 2 and collapsing in state 1; other states are left alone.
            case 1: {
                ExpandableMapScreen screen = this.screen;
                boolean animate = (Boolean) o;
                MapTouchListener mapTouchListener = screen.inputLayout.mapPanController;
                int state = mapTouchListener.collapsedState;
                if (state == 2) {
                    mapTouchListener.expand(animate);
                } else if (state == 1) {
                    mapTouchListener.collapse(animate);
                }
                return;
            }
            // Skipped while the input layout has not been found.
            case 2: {
                ExpandableMapScreen screen = this.screen;
                Boolean enabled = (Boolean) o;
                RequestScreenMapInputLayout inputLayout = screen.inputLayout;
                if (inputLayout != null) {
                    inputLayout.setExpandingEnabled(enabled);
                }
                return;
            }
            // A null flyout state means the flyout closed, and the map then collapses only if
            // resetDetailsOnFlyoutClose is true.
            case 3: {
                ExpandableMapScreen screen = this.screen;
                FlyoutState flyoutState = (FlyoutState) o;
                if (flyoutState == null && screen.resetDetailsOnFlyoutClose) {
                    screen.getViewModel().setExpanded(false);
                }
                return;
            }
            case 4: {
                ExpandableMapScreen screen = this.screen;
                // With crosshair mode off the center marker is disabled, and with it on the marker
                // is enabled.
                Boolean enabled = (Boolean) o;
                screen.inputLayout.setDisableCenterMarker(!enabled);
                return;
            }
            case 5: {
                ExpandableMapScreen screen = this.screen;
                Boolean visible = (Boolean) o;
                // The marker is hidden when the value is false.
                screen.inputLayout.setHideCenterMarker(!visible);
                return;
            }
            case 6: {
                MapScreen mapScreen = this.screen;
                Journey nearbyJourney = (Journey) o;
                // Any non-null flyout selection expands the map, and a null one leaves it as it
                // is.
                if (nearbyJourney != null) {
                    mapScreen.getViewModel().setExpanded(true);
                }
                return;
            }
            case 7: {
                ExpandableMapScreen screen = this.screen;
                boolean visible = (Boolean) o;
                // searchAction is null when onCreate added no search item, and the value is then
                // ignored.
                MenuAction searchAction = screen.searchAction;
                if (searchAction != null) {
                    searchAction.setVisible(visible);
                }
                return;
            }
            case 8:
                this.screen.resetDetailsOnFlyoutClose = (Boolean) o;
                return;
            case 9:
                this.screen.gestureDetector = (DismissGestureDetector) o;
                return;
            // Collapse and expand targets are cleared, then refilled with one pair per
            // FlyoutAnimators entry, so the lists match the latest value.
            case 10: {
                ExpandableMapScreen screen = this.screen;
                List entries = (List) o;
                MapTouchListener mapTouchListener = screen.inputLayout.mapPanController;
                mapTouchListener.collapseTargets.clear();
                mapTouchListener.expandTargets.clear();
                for (FlyoutAnimators entry : (List<FlyoutAnimators>) entries) {
                    RequestScreenMapInputLayout inputLayout = screen.inputLayout;
                    AnimatorProvider collapseAnimator = entry.collapseAnimator;
                    AnimatorProvider expandAnimator = entry.expandAnimator;
                    MapTouchListener controller = inputLayout.mapPanController;
                    controller.collapseTargets.add(collapseAnimator);
                    controller.expandTargets.add(expandAnimator);
                }
                return;
            }
            // Kind 11, the view model's expandedState. Expanding sets state 2 and animates only if the
            // controller is not already in state 2.
            default: {
                ExpandableMapScreen screen = this.screen;
                boolean expand = (Boolean) o;
                if (expand) {
                    RequestScreenMapInputLayout inputLayout = screen.inputLayout;
                    if (inputLayout != null) {
                        MapTouchListener mapTouchListener = inputLayout.mapPanController;
                        int state = mapTouchListener.collapsedState;
                        if (state != 2) {
                            if (state != 2) {
                                mapTouchListener.setState(2);
                                mapTouchListener.expand(true);
                            }
                            return;
                        }
                    }
                }
                // Collapsing sets state 1, stops running animations and then animates the
                // collapse; a controller already in state 1, or a missing input layout, is left
                // alone. An expand request with the controller already in state 2 also reaches
                // this point and does nothing.
                if (!expand) {
                    RequestScreenMapInputLayout inputLayout = screen.inputLayout;
                    if (inputLayout != null) {
                        MapTouchListener mapTouchListener = inputLayout.mapPanController;
                        int state = mapTouchListener.collapsedState;
                        if (state != 1 && state != 1) {
                            mapTouchListener.setState(1);
                            mapTouchListener.cancelAnimations();
                            mapTouchListener.collapse(true);
                        }
                    }
                }
                return;
            }
        }
    }
}
