/*
 * One permission callback class serves four kinds of target, and the constructor used fixes kind.
 * onResult casts the stored target back and continues that target's flow when permission is
 * granted. Kind 0 loads calendar events, 1 requests the current location, 2 drives a location
 * lookup task and 3 launches the camera.
 */
package app.journey;

import app.format.LocationErrorTask;
import app.format.LocationLookupTask;
import app.format.PhotoShooter;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;
import permission.PermissionResultCallback;
import permission.PermissionResultMap;

import java.util.Objects;

public final class ResultHandler implements PermissionResultCallback {
    public final Object target;
    public final int kind;

    public ResultHandler(CalendarEventsScreen screen) {
        this.kind = 0;
        this.target = screen;
    }

    public ResultHandler(LocationSearchFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    public ResultHandler(LocationLookupTask task) {
        this.kind = 2;
        this.target = task;
    }

    public ResultHandler(PhotoShooter photoShooter) {
        this.kind = 3;
        this.target = photoShooter;
    }

    @Override // permission.PermissionResultCallback
    public final void onResult(PermissionResultMap permissionResultMap) {
        switch (this.kind) {
            case 0:
                CalendarEventsScreen screen = (CalendarEventsScreen) this.target;
                Objects.requireNonNull(screen);
                if (permissionResultMap.allGranted()) {
                    screen.loadCalendarEvents(screen.getContext());
                    return;
                }
                return;
            case 1:
                LocationSearchFragment fragment = (LocationSearchFragment) this.target;
                Objects.requireNonNull(fragment);
                if (permissionResultMap.allGranted()) {
                    fragment.requestCurrentLocation();
                    return;
                }
                return;
            case 2:
                final LocationLookupTask task = (LocationLookupTask) this.target;
                // A cancelled task ignores the result entirely. If permission is denied, the task
                // is told of the error and error code 5 is posted to the UI thread.
                if (!task.cancelled) {
                    if (!permissionResultMap.allGranted()) {
                        task.notifyError();
                        AppUtils.runOnUiThread(new LocationErrorTask(task, 5));
                        return;
                    } else if (!task.cancelled) {
                        // On grant, code 6 is posted and a new request with a 10-second timeout is
                        // built. Any earlier pending request is cancelled first, so only one stays
                        // active, and the new one is stored and started.
                        AppUtils.runOnUiThread(new LocationErrorTask(task, 6));
                        LocationServiceRequest locationServiceRequest = new LocationServiceRequest(task.new RequestListener())
                                .setTimeout(10000L);
                        LocationServiceRequest locationServiceRequest2 = task.locationRequest;
                        if (locationServiceRequest2 != null) {
                            task.locationService.cancelRequest(locationServiceRequest2);
                        }
                        task.locationRequest = locationServiceRequest;
                        task.locationService.requestLocation(locationServiceRequest);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Reached for kind 3, the PhotoShooter target.
            default:
                PhotoShooter photoShooter = (PhotoShooter) this.target;
                Objects.requireNonNull(photoShooter);
                if (permissionResultMap.allGranted()) {
                    photoShooter.launchCamera();
                    return;
                }
                return;
        }
    }
}
