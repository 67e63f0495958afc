/*
 * Runnable that performs one of seventeen small UI steps, chosen by kind when run() is called.
 * Each constructor fixes kind (0 to 16) and stores a target and an argument, and run() casts both
 * back to the types that constructor accepted. Callers such as the progress listeners build an
 * instance and hand it to AppUtils.runOnUiThread. Some branches post further UiTask instances the
 * same way: the location-error branch posts a show-message task, and the geolocation branches post
 * a deliver-location task.
 */
package app.connection.details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.config.AppConfig;
import app.format.LocationLookupTask;
import app.format.TransitTextFormat;
import app.journey.JourneyDetailsFragment;
import app.journey.LocationVerifyFragment;
import app.journey.NearbyLocationsScreen;
import app.journey.RefreshRunnable;
import app.journey.ResultHandler;
import app.journey.SettingsFragment;
import app.journey2.Connection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.location.input.LocationReceiver;
import app.messages.MessageMappingRegistry;
import app.sysaria.RalneVikController;
import app.push5.IntervalAboWithEvents;
import app.selection.LocationDefaultClickHandler;
import app.ui2.NearbyLocationAdapter;
import app.ui2.ViewListAdapter;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import hci.DialogCancelListener;
import emergencycontact.edit.DialogClickListener;
import permission.PermissionRequester;

import java.util.Objects;
import java.util.Vector;

public final class UiTask implements Runnable {
    /**
     * Selects the branch of run(). Only the constructors set it, and kind 16 is handled by the
     * default branch.
     */
    public final int kind;
    /**
     * Object the branch acts on. Each constructor pairs it with a fixed kind, which is what makes
     * the cast in run() match.
     */
    public final Object target;
    /**
     * Value the branch applies to the target, such as a dialog, a message, an id or a location. In
     * case 15 it may be a null GeoPositioning, and that branch handles it.
     */
    public final Object argument;

    public UiTask(ProgressListener progressListener, ProgressDialog progressDialog) {
        this.kind = 0;
        this.target = progressListener;
        this.argument = progressDialog;
    }

    public UiTask(ConnectionProgressListener connectionProgressListener, ProgressDialog progressDialog) {
        this.kind = 1;
        this.target = connectionProgressListener;
        this.argument = progressDialog;
    }

    /**
     * Unlike kinds 0 and 1, the dialog goes into argument and the view into target, and case 2
     * reads them that way.
     */
    public UiTask(ProgressDialog progressDialog, ConnectionView connectionView) {
        this.kind = 2;
        this.argument = progressDialog;
        this.target = connectionView;
    }

    public UiTask(ConnectionListScreen.ConfirmListener confirmListener, ConnectionView connectionView) {
        this.kind = 3;
        this.target = confirmListener;
        this.argument = connectionView;
    }

    public UiTask(ConnectionFragment connectionRequestFragment, Integer num) {
        this.kind = 4;
        this.target = connectionRequestFragment;
        this.argument = num;
    }

    public UiTask(ConnectionFragment connectionRequestFragment, CombinedConnectionResultScreen combinedScreen) {
        this.kind = 5;
        this.target = connectionRequestFragment;
        this.argument = combinedScreen;
    }

    public UiTask(JourneyDetailsFragment journeyDetailsFragment, Journey journey) {
        this.kind = 6;
        this.target = journeyDetailsFragment;
        this.argument = journey;
    }

    public UiTask(LocationVerifyFragment locationVerifyFragment, CharSequence charSequence) {
        this.kind = 7;
        this.target = locationVerifyFragment;
        this.argument = charSequence;
    }

    public UiTask(NearbyLocationsScreen nearbyLocationsScreen, LocationReceiver locationReceiver) {
        this.kind = 8;
        this.target = nearbyLocationsScreen;
        this.argument = locationReceiver;
    }

    public UiTask(NearbyLocationsScreen nearbyLocationsScreen, CharSequence charSequence) {
        this.kind = 9;
        this.target = nearbyLocationsScreen;
        this.argument = charSequence;
    }

    public UiTask(NearbyLocationsScreen.NearbyLocationListener nearbyLocationListener, ILocationServiceListener.ErrorType errorType) {
        this.kind = 10;
        this.target = nearbyLocationListener;
        this.argument = errorType;
    }

    public UiTask(SettingsButton settingsButton, SettingsFragment.SettingsItem settingsItem) {
        this.kind = 11;
        this.target = settingsButton;
        this.argument = settingsItem;
    }

    public UiTask(RalneVikController.PositionListener positionListener, Location location) {
        this.kind = 12;
        this.target = positionListener;
        this.argument = location;
    }

    public UiTask(RalneVikController.LocationResolveListener locationResolveListener, Location location) {
        this.kind = 13;
        this.target = locationResolveListener;
        this.argument = location;
    }

    /**
     * Kind 16 has no case label of its own; run() handles it in the default branch.
     */
    public UiTask(LocationLookupTask.RequestListener requestListener, GeoPositioning geoPositioning) {
        this.kind = 16;
        this.target = requestListener;
        this.argument = geoPositioning;
    }

    public UiTask(LocationLookupTask locationLookupTask, Location location) {
        this.kind = 14;
        this.target = locationLookupTask;
        this.argument = location;
    }

    public UiTask(LocationLookupTask locationLookupTask, GeoPositioning geoPositioning) {
        this.kind = 15;
        this.target = locationLookupTask;
        this.argument = geoPositioning;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ProgressListener progressListener = (ProgressListener) this.target;
                ProgressDialog progressDialog = (ProgressDialog) this.argument;
                Objects.requireNonNull(progressListener);
                // The progress dialog closes first, then the connection list of the listener's
                // screen is reloaded.
                progressDialog.dismiss();
                ConnectionListScreen.refreshConnections(progressListener.screen);
                return;
            case 1:
                ConnectionProgressListener connectionProgressListener = (ConnectionProgressListener) this.target;
                ProgressDialog progressDialog2 = (ProgressDialog) this.argument;
                // The message is looked up through requireContext() at run time, so the screen
                // must still be attached when this runs.
                progressDialog2.setMessage(connectionProgressListener.screen.requireContext().getString(R.string.haf_pushdialog_delete_connection_alert));
                progressDialog2.show();
                return;
            case 2:
                ProgressDialog progressDialog3 = (ProgressDialog) this.argument;
                ConnectionView connectionView = (ConnectionView) this.target;
                progressDialog3.dismiss();
                // Ends the operation: the dialog is closed and the connection view's push icon is
                // shown as off.
                connectionView.updatePushIcon(false);
                return;
            case 3:
                ConnectionListScreen.ConfirmListener confirmListener = (ConnectionListScreen.ConfirmListener) this.target;
                ConnectionView connectionView2 = (ConnectionView) this.argument;
                ConnectionListScreen connectionListScreen = confirmListener.outer;
                // Throws NullPointerException if the confirm listener has no outer screen.
                Objects.requireNonNull(connectionListScreen);
                Connection connection = connectionView2.connection;
                boolean hasSubscribableSection = false;
                int sectionIndex = 0;
                // look for a section that may be subscribed to
                while (true) {
                    if (sectionIndex >= connection.getSectionCount()) {
                        break;
                    }
                    JourneySection section = connection.getSection(sectionIndex);
                    if ((section instanceof JourneyWithSections) && (!AppConfig.instance.isConsectionSubscriptionEnabled() || section.isSubscribable())) {
                        hasSubscribableSection = true;
                        break;
                    }
                    sectionIndex++;
                }
                // No qualifying section: an information dialog is shown whose OK button only
                // dismisses it, and nothing is saved.
                if (!hasSubscribableSection) {
                    AlertDialog.Builder AppCompatDialog = new AlertDialog.Builder(connectionListScreen.getContext());
                    AppCompatDialog.setTitle(R.string.haf_pushdialog_set_connection_alert);
                    AppCompatDialog.setMessage(R.string.haf_connection_subscription_disabled);
                    AppCompatDialog.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DismissClickListener(connectionListScreen));
                    AppCompatDialog.show();
                    return;
                }
                Connection connection2 = connectionView2.connection;
                String sectionNames = null;
                // sectionNames stays null unless section subscription is enabled, and then saving
                // goes straight ahead.
                if (AppConfig.instance.isConsectionSubscriptionEnabled()) {
                    boolean hasUnsubscribableSection = false;
                    StringBuilder sb = new StringBuilder();
                    // Collects the names of the subscribable JourneyWithSections sections, each
                    // followed by ", ", and records whether any such section cannot be subscribed.
                    for (int i = 0; i < connection2.getSectionCount(); i++) {
                        JourneySection section2 = connection2.getSection(i);
                        if (section2 instanceof JourneyWithSections) {
                            if (!section2.isSubscribable()) {
                                if (!TextUtils.isEmpty(((JourneyWithSections) section2).getDestination())) {
                                    String string = connectionListScreen.getContext().getString(R.string.haf_title_stationlist_direction);
                                }
                                hasUnsubscribableSection = true;
                            } else {
                                sb.append(section2.getName());
                                sb.append(", ");
                            }
                        }
                    }
                    // Names are offered only when at least one section is excluded, the info-text
                    // mode is not 2, and at least one name was collected. The substring drops the
                    // trailing ", ". Example: sections A (subscribable) and B (not) give sb "A, "
                    // and sectionNames "A".
                    if (hasUnsubscribableSection && !androidx.constraintlayout.motion.widget.EnumInts.areEqual(AppConfig.instance.getPushConsectionInfoTextMode(), 2) && sb.length() > 0) {
                        sectionNames = sb.substring(0, sb.length() - 2);
                    }
                }
                // With names to show, the user must confirm first. OK goes to
                // DismissAndRefreshClickListener with the view, Cancel goes to
                // DismissClickListener2, and this branch saves nothing itself.
                if (sectionNames != null) {
                    String subscriptionText = TransitTextFormat.subscriptionText(connectionListScreen.getContext(), sectionNames);
                    AlertDialog.Builder AppCompatDialog2 = new AlertDialog.Builder(connectionListScreen.getContext());
                    AppCompatDialog2.setTitle(R.string.haf_pushdialog_set_connection_alert);
                    AppCompatDialog2.setMessage(subscriptionText);
                    AppCompatDialog2.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DismissAndRefreshClickListener(connectionListScreen, connectionView2));
                    AppCompatDialog2.setNegativeButton(de.talnolor.android.R.string.haf_cancel, new DismissClickListener2(connectionListScreen));
                    AppCompatDialog2.show();
                    return;
                }
                // No confirmation is needed, so the connection is saved at once.
                connectionListScreen.saveConnection(connectionView2);
                return;
            case 4:
                ((ConnectionFragment) this.target).presenter.setResultId((Integer) this.argument);
                return;
            case 5:
                ConnectionFragment connectionRequestFragment = (ConnectionFragment) this.target;
                // Sets the combined result screen directly on the presenter's fragment field.
                connectionRequestFragment.presenter.fragment = (CombinedConnectionResultScreen) this.argument;
                return;
            case 6:
                JourneyDetailsFragment journeyDetailsFragment = (JourneyDetailsFragment) this.target;
                Journey journey = (Journey) this.argument;
                // The journey is applied only once the fragment's lifecycle is at least CREATED.
                // Before that the journey is dropped and the loading flag is left unchanged.
                if (((LifecycleRegistry) journeyDetailsFragment.getLifecycle()).getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    journeyDetailsFragment.journey = journey;
                    journeyDetailsFragment.loading = false;
                    MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(journeyDetailsFragment.requireContext());
                    // The header, footer and header-info adapters each take the registry's message
                    // group of that name plus the fragment's stops. They are built before
                    // setupAdapter() runs, and the header-info adapter also goes to the direction
                    // view when one exists.
                    journeyDetailsFragment.headerItems = new ViewListAdapter<>(journeyDetailsFragment.requireContext(), messageMappingRegistry.groups.get("JourneyDetailsHeader"), journeyDetailsFragment.getStops());
                    journeyDetailsFragment.footerItems = new ViewListAdapter<>(journeyDetailsFragment.requireContext(), messageMappingRegistry.groups.get("JourneyDetailsFooter"), journeyDetailsFragment.getStops());
                    journeyDetailsFragment.headerInfoItems = new ViewListAdapter<>(journeyDetailsFragment.requireContext(), messageMappingRegistry.groups.get("JourneyDetailsHeaderInfo"), journeyDetailsFragment.getStops());
                    journeyDetailsFragment.setupAdapter();
                    JourneyDirectionView journeyDirectionView = journeyDetailsFragment.directionView;
                    if (journeyDirectionView != null) {
                        journeyDirectionView.setMessageAdapter(journeyDetailsFragment.headerInfoItems);
                    }
                    // The details and the helper are refreshed only after the new journey and
                    // adapters are in place.
                    journeyDetailsFragment.refreshDetails();
                    journeyDetailsFragment.helper.refresh();
                    return;
                }
                return;
            case 7:
                LocationVerifyFragment locationVerifyFragment = (LocationVerifyFragment) this.target;
                CharSequence charSequence = (CharSequence) this.argument;
                // Error dialog titled with the error caption and showing the given text.
                // Cancelling goes to a DialogCancelListener and the back button to a
                // DialogClickListener, both built from the fragment.
                AlertDialog.Builder builder = new AlertDialog.Builder(locationVerifyFragment.getContext());
                String caption = locationVerifyFragment.getResources().getString(de.talnolor.android.R.string.haf_error_caption);
                builder.setTitle(caption);
                builder.setMessage(charSequence);
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogCancelListener(locationVerifyFragment));
                builder.setPositiveButton(de.talnolor.android.R.string.haf_back, new DialogClickListener(locationVerifyFragment));
                Dialog dialog = builder.create();
                // The empty view's children are removed before the dialog is shown; a null empty
                // view is skipped.
                ViewGroup group = locationVerifyFragment.emptyView;
                if (group != null) {
                    group.removeAllViews();
                }
                dialog.show();
                return;
            case 8:
                NearbyLocationsScreen nearbyLocationsScreen = (NearbyLocationsScreen) this.target;
                LocationReceiver locationReceiver = (LocationReceiver) this.argument;
                // A new adapter replaces the old one each time this runs.
                nearbyLocationsScreen.locationsAdapter = new NearbyLocationAdapter(nearbyLocationsScreen.requireContext());
                // A pending product mask, if there is one, is applied to the new adapter, and
                // filterByProducts() runs only when the mask actually changes. Example: a
                // pendingCount of 5 against a productMask of 5 skips the filtering.
                Integer num = nearbyLocationsScreen.pendingCount;
                if (num != null) {
                    int intValue = num.intValue();
                    NearbyLocationAdapter nearbyLocationAdapter = nearbyLocationsScreen.locationsAdapter;
                    if (nearbyLocationAdapter.productMask != intValue) {
                        nearbyLocationAdapter.productMask = intValue;
                        nearbyLocationAdapter.filterByProducts();
                    }
                }
                // Location taps go to a default click handler built from the receiver, the
                // activity, the view navigator and the screen.
                nearbyLocationsScreen.locationsAdapter.locationClickListener = new LocationDefaultClickHandler(locationReceiver, nearbyLocationsScreen.requireActivity(), nearbyLocationsScreen.getViewNavigator(), nearbyLocationsScreen);
                return;
            case 9:
                NearbyLocationsScreen nearbyLocationsScreen2 = (NearbyLocationsScreen) this.target;
                CharSequence charSequence2 = (CharSequence) this.argument;
                // Shows the message in the empty view and empties the list: the adapter gets a new
                // empty Vector, is filtered again and notified, and the loading state ends.
                nearbyLocationsScreen2.emptyView.setText(charSequence2);
                NearbyLocationAdapter nearbyLocationAdapter2 = nearbyLocationsScreen2.locationsAdapter;
                Objects.requireNonNull(nearbyLocationAdapter2);
                nearbyLocationAdapter2.locations = new Vector<>();
                nearbyLocationAdapter2.filterByProducts();
                nearbyLocationsScreen2.locationsAdapter.notifyDataSetChanged();
                nearbyLocationsScreen2.setLoading(false);
                return;
            case 10:
                NearbyLocationsScreen.NearbyLocationListener nearbyLocationListener = (NearbyLocationsScreen.NearbyLocationListener) this.target;
                ILocationServiceListener.ErrorType errorType = (ILocationServiceListener.ErrorType) this.argument;
                Objects.requireNonNull(nearbyLocationListener);
                // Maps the error to a UI reaction. ERR_NO_PROVIDER shows the GPS-not-found text
                // through a kind 9 task, PERMISSION_DENIED posts a RefreshRunnable for the screen,
                // and every other error type shows the missing-permission text through a kind 9
                // task.
                switch (errorType) {
                    case ERR_NO_PROVIDER: {
                        NearbyLocationsScreen nearbyLocationsScreen5 = nearbyLocationListener.outer;
                        // The text is resolved now from the screen's context, and the kind 9 task
                        // shows it in the empty view and clears the list.
                        UiTask uiThreadShowError2 = new UiTask(nearbyLocationsScreen5, nearbyLocationsScreen5.requireContext().getString(R.string.haf_gps_not_found));
                        AppUtils.runOnUiThread(uiThreadShowError2);
                        return;
                    }
                    case PERMISSION_DENIED: {
                        NearbyLocationsScreen nearbyLocationsScreen3 = nearbyLocationListener.outer;
                        Objects.requireNonNull(nearbyLocationsScreen3);
                        RefreshRunnable justRefresh = new RefreshRunnable(nearbyLocationsScreen3, true, 1);
                        AppUtils.runOnUiThread(justRefresh);
                        return;
                    }
                    default: {
                        NearbyLocationsScreen nearbyLocationsScreen4 = nearbyLocationListener.outer;
                        UiTask uiThreadShowError = new UiTask(nearbyLocationsScreen4, nearbyLocationsScreen4.requireContext().getString(R.string.haf_nearby_locations_missing_permission));
                        AppUtils.runOnUiThread(uiThreadShowError);
                        return;
                    }
                }
            case 11:
                SettingsButton settingsButton = (SettingsButton) this.target;
                SettingsFragment.SettingsItem settingsItem = (SettingsFragment.SettingsItem) this.argument;
                // Copies the item's description, permission status and checked state onto the
                // button.
                settingsButton.setDescription(settingsItem.getDescription());
                settingsButton.setStatus(settingsItem.getPermissionStatus(), settingsItem.isChecked());
                return;
            case 12:
                RalneVikController.PositionListener positionListener = (RalneVikController.PositionListener) this.target;
                Location location = (Location) this.argument;
                // Kinds 12 and 13 do the same thing: the location is applied to the model of the
                // listener's outer controller.
                positionListener.outer.model.applyLocation(location);
                return;
            case 13:
                RalneVikController.LocationResolveListener locationResolveListener = (RalneVikController.LocationResolveListener) this.target;
                Location location2 = (Location) this.argument;
                locationResolveListener.outer.model.applyLocation(location2);
                return;
            case 14:
                LocationLookupTask locationLookupTask = (LocationLookupTask) this.target;
                Location location3 = (Location) this.argument;
                // A cancelled lookup delivers nothing. Otherwise the location goes to the target
                // together with the lookup's request code.
                if (!locationLookupTask.cancelled) {
                    locationLookupTask.targetLocation.setLocation(location3, locationLookupTask.requestCode);
                    return;
                }
                return;
            case 15:
                LocationLookupTask locationLookupTask2 = (LocationLookupTask) this.target;
                GeoPositioning geoPositioning = (GeoPositioning) this.argument;
                // A cancelled lookup or a null position leads to the permission path. A
                // PermissionRequester is built in both cases, but checkAndRequest() runs only when
                // the lookup is not cancelled.
                if (locationLookupTask2.cancelled || geoPositioning == null) {
                    PermissionRequester permissionsRequester = new PermissionRequester(locationLookupTask2.resultHandler, new LocationPermissionChecker(locationLookupTask2.activity), locationLookupTask2.failureHandler, new ResultHandler(locationLookupTask2));
                    if (!locationLookupTask2.cancelled) {
                        permissionsRequester.checkAndRequest();
                        return;
                    }
                    return;
                }
                // The position is converted to a Location and posted as a kind 14 task, which
                // checks for cancellation again before delivering.
                UiTask uiThreadDeliver = new UiTask(locationLookupTask2, locationLookupTask2.toLocation(locationLookupTask2.activity, geoPositioning));
                AppUtils.runOnUiThread(uiThreadDeliver);
                return;
            default:
                LocationLookupTask.RequestListener requestListener = (LocationLookupTask.RequestListener) this.target;
                LocationLookupTask locationLookupTask4 = requestListener.task;
                // Default branch (kind 16): converts the position, hides the lookup's progress,
                // then posts delivery as a kind 14 task for the listener's lookup.
                Location location4 = locationLookupTask4.toLocation(locationLookupTask4.activity, (GeoPositioning) this.argument);
                requestListener.task.hideProgress();
                LocationLookupTask locationLookupTask3 = requestListener.task;
                Objects.requireNonNull(locationLookupTask3);
                AppUtils.runOnUiThread(new UiTask(locationLookupTask3, location4));
                return;
        }
    }
}
