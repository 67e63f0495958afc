/*
 * Runs one of 27 actions against a stored target, with each action fixed by the constructor
 * overload that built the task. Each constructor pairs a kind from 0 to 26 with its target, and
 * run casts the target back to that type and performs the matching branch. Most branches work
 * directly on views, dialogs or adapters. Cases 9 and 16 query subscription and alert state first
 * and then post the result to the UI thread. The default branch (kind 26) sleeps before starting a
 * location request, so that task must not run on the UI thread.
 */
package app.velnono;

import app.journey.ConfirmDialog;
import app.journey2.GisSection;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.format.LocationLookupTask;
import app.map4.UiUpdateTask;
import app.map4.DialogClickHandler;
import app.push3.AboSubscribeTask;
import app.push3.PushSyncManager;
import app.widget.CancelListener;
import app.dataloader.HttpConnection;
import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.alerts.ConnectionAlertScheduler;
import app.history.HistoryFragment;
import app.dravitor.DraviTorFragment;
import app.dravitor.DraviTorPagerAdapter;
import app.selection.RelationHistoryClickHandler;
import app.ralnevik.ItemEditScreen;
import app.sysaria.RalneVikController;
import app.sysaria.RalneVikEditModel;
import app.ui.misc.ProductLineObserver;
import app.ui.details.MessageDetailClickListener;
import app.ui2.ConnectionGroupHelper;
import app.ui2.ListAdapterBase;
import app.locationinfo2.AppInfoModel;
import app.locationinfo2.LormeTorItem;
import app.licence.LicenceDialog;
import app.connection.details.CombinedConnectionResultScreen;
import history3.HistoryManager;
import app.tasks.RunnableAction;
import app.location.PlatformKitHolder;
import app.push5.AboRepository;
import ticketing.TicketListFragment;
import push.BaseMessageFragment;
import push.ProgressDialogCallback;
import push.RegionPushChannelsFragment;
import notification.push.UpdateUiListener;
import kids.dial.DialEditFragment;
import kids.dial.DialRequestFragment;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.positioning.PositionUpdater;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.viewmodel.PushUpdateListener;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.TimeUpdateTask;
import de.talnolor.ui.ralnevik.view.RalneVikView;
import de.talnolor.ui.view.ArrowView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import de.talnolor.ui.view.LocationProductsView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

/**
 * Runnable that performs one of several UI actions, chosen by {@link #kind}, on its target object.
 */
public final class ActionTask implements Runnable {
    /**
     * Chosen only by the constructors, so it always matches the runtime type of target and the
     * cast in run cannot fail for tasks built here.
     */
    public final int kind;
    /**
     * Held as Object so one field serves all 27 kinds; run casts it back according to kind.
     */
    public final Object target;

    public ActionTask(OnboardingFragment onboardingFragment) {
        this.kind = 0;
        this.target = onboardingFragment;
    }

    public ActionTask(DraviTorFragment.LayoutListener layoutListener) {
        this.kind = 1;
        this.target = layoutListener;
    }

    public ActionTask(DraviTorFragment.RefreshTask refreshTask) {
        this.kind = 2;
        this.target = refreshTask;
    }

    public ActionTask(DialRequestFragment dialRequestFragment) {
        this.kind = 3;
        this.target = dialRequestFragment;
    }

    public ActionTask(DialRequestFragment.RequestCallback requestCallback) {
        this.kind = 4;
        this.target = requestCallback;
    }

    public ActionTask(PositionUpdater positionUpdater) {
        this.kind = 5;
        this.target = positionUpdater;
    }

    public ActionTask(TicketListFragment ticketListFragment) {
        this.kind = 6;
        this.target = ticketListFragment;
    }

    public ActionTask(ConnectionGroupHelper connectionGroupHelper) {
        this.kind = 7;
        this.target = connectionGroupHelper;
    }

    public ActionTask(ConnectionGroupHelper.BaseGroupAdapter baseGroupAdapter) {
        this.kind = 8;
        this.target = baseGroupAdapter;
    }

    public ActionTask(ConnectionView connectionView) {
        this.kind = 9;
        this.target = connectionView;
    }

    public ActionTask(HistoryFragment historyFragment) {
        this.kind = 10;
        this.target = historyFragment;
    }

    public ActionTask(RelationHistoryClickHandler.RelationHistoryCallback relationHistoryCallback) {
        this.kind = 11;
        this.target = relationHistoryCallback;
    }

    public ActionTask(BaseMessageFragment baseMessageFragment) {
        this.kind = 12;
        this.target = baseMessageFragment;
    }

    public ActionTask(RegionPushChannelsFragment.SaveClickListener saveClickListener) {
        this.kind = 13;
        this.target = saveClickListener;
    }

    public ActionTask(PushUpdateListener pushUpdateListener) {
        this.kind = 14;
        this.target = pushUpdateListener;
    }

    public ActionTask(CombinedConnectionResultScreen combinedConnectionResultScreen) {
        this.kind = 15;
        this.target = combinedConnectionResultScreen;
    }

    public ActionTask(ConnectionDetailsScreen.ConnectionDetailsScreenHolder connectionDetailsScreenHolder) {
        this.kind = 16;
        this.target = connectionDetailsScreenHolder;
    }

    public ActionTask(TimeUpdateTask timeUpdateTask) {
        this.kind = 17;
        this.target = timeUpdateTask;
    }

    public ActionTask(ItemEditScreen itemEditScreen) {
        this.kind = 18;
        this.target = itemEditScreen;
    }

    public ActionTask(RalneVikView ralneVikView) {
        this.kind = 19;
        this.target = ralneVikView;
    }

    public ActionTask(RalneVikEditModel ralneVikEditModel) {
        this.kind = 20;
        this.target = ralneVikEditModel;
    }

    public ActionTask(ArrowView arrowView) {
        this.kind = 21;
        this.target = arrowView;
    }

    public ActionTask(HorizontalSwipeLayout horizontalSwipeLayout) {
        this.kind = 22;
        this.target = horizontalSwipeLayout;
    }

    public ActionTask(LocationView locationView) {
        this.kind = 23;
        this.target = locationView;
    }

    public ActionTask(AppInfoModel appInfoModel) {
        this.kind = 24;
        this.target = appInfoModel;
    }

    /**
     * Any plain Context, such as an Activity that is none of the other parameter types, selects
     * kind 25, which only opens the licence dialog.
     */
    public ActionTask(Context context) {
        this.kind = 25;
        this.target = context;
    }

    /**
     * Kind 26 has no case label of its own; run handles it in the default branch.
     */
    public ActionTask(LocationLookupTask.RequestListener requestListener) {
        this.kind = 26;
        this.target = requestListener;
    }

    @Override
    public final void run() {
        // These two flags are used only by case 16, and location only by case 23, where it stays
        // null unless the view model reports products.
        boolean showPush;
        boolean showReminder;
        Location location = null;
        switch (this.kind) {
            case 0:
                OnboardingFragment onboardingFragment = (OnboardingFragment) this.target;
                // Moves one page forward. goToPage drops indices outside the page list, so on the
                // last of six pages goToPage(6) does nothing.
                onboardingFragment.viewModel.goToPage(onboardingFragment.pager.getCurrentItem() + 1);
                return;
            case 1:
                DraviTorFragment.LayoutListener layoutListener = (DraviTorFragment.LayoutListener) this.target;
                DraviTorFragment draviTorFragment = layoutListener.fragment;
                ViewPager.OnPageChangeListener pageListener = draviTorFragment.pageListener;
                // With no listener registered the task does nothing. Otherwise it replays a
                // selection of the current page and then reports scroll state 0, which is
                // ViewPager's idle state.
                if (pageListener != null) {
                    pageListener.onPageSelected(draviTorFragment.pager.getCurrentItem());
                    DraviTorFragment draviTorFragment2 = layoutListener.fragment;
                    draviTorFragment2.pageListener.onPageScrollStateChanged(0);
                    return;
                }
                return;
            case 2:
                DraviTorFragment.RefreshTask refreshTask = (DraviTorFragment.RefreshTask) this.target;
                DraviTorPagerAdapter draviTorPagerAdapter;
                // The adapter is assigned inside the condition, so the refresh is skipped both for
                // a detached fragment and for one whose adapter does not exist yet.
                if (refreshTask.fragment.isDetached() || (draviTorPagerAdapter = refreshTask.fragment.navigateAdapter) == null) {
                    return;
                }
                draviTorPagerAdapter.refreshViewModels();
                return;
            case 3:
                DialRequestFragment dialRequestFragment = (DialRequestFragment) this.target;
                ViewNavigator viewNavigator = dialRequestFragment.getViewNavigator();
                ((ScreenNavigation) viewNavigator).showViewAt(new DialEditFragment(dialRequestFragment.dialStore), 7);
                return;
            case 4:
                ((DialRequestFragment.RequestCallback) this.target).fragment.dragDropLayout.updateLayout();
                return;
            case 5:
                PositionUpdater positionUpdater = (PositionUpdater) this.target;
                // The pending request is first answered with a null location under its own request
                // id, and only then is the error dialog shown. The dialog needs the updater's
                // context to be an Activity.
                positionUpdater.callback.setLocation(null, positionUpdater.requestId);
                PlatformKitHolder.platformKit.showLocationServiceErrorDialog((Activity) positionUpdater.context);
                return;
            case 6:
                ((TicketListFragment) this.target).waitText.setVisibility(View.GONE);
                return;
            case 7:
                ConnectionGroupHelper connectionGroupHelper = (ConnectionGroupHelper) this.target;
                // The toggle adapter is always refreshed, while the overflow adapter is refreshed
                // only when it exists.
                connectionGroupHelper.getToggleAdapter().notifyDataSetChanged();
                if (connectionGroupHelper.getOverflowAdapter() != null) {
                    connectionGroupHelper.getOverflowAdapter().notifyDataSetChanged();
                    return;
                }
                return;
            case 8:
                ((ConnectionGroupHelper.BaseGroupAdapter) this.target).notifyDataSetChanged();
                return;
            case 9:
                ConnectionView connectionView = (ConnectionView) this.target;
                // The subscription lookup runs on whatever thread executes this task. Only the UI
                // change is posted to the UI thread, carrying the result with it.
                boolean existsForConnection = AboRepository.getInstance().existsForConnection(connectionView.connection);
                AppUtils.runOnUiThread(new UiUpdateTask(connectionView, existsForConnection));
                return;
            case 10:
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                // The confirmation dialog reports its outcome to a ScreenEventHandler bound to
                // this fragment, and it is shown at once.
                new ConfirmDialog(historyFragment.getContext(), new ScreenEventHandler(historyFragment), R.string.haf_delete_history_confirm, 0).dialog.show();
                return;
            case 11:
                ((RelationHistoryClickHandler.RelationHistoryCallback) this.target).itemView.setLoading(false);
                return;
            case 12:
                BaseMessageFragment baseMessageFragment = (BaseMessageFragment) this.target;
                androidx.appcompat.app.AlertDialog dialog = baseMessageFragment.alertDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field after the dismiss makes a second run a no-op instead of
                    // dismissing the same dialog again.
                    baseMessageFragment.alertDialog = null;
                    return;
                }
                return;
            case 13:
                RegionPushChannelsFragment.SaveClickListener saveClickListener = (RegionPushChannelsFragment.SaveClickListener) this.target;
                JourneyMonitor monitor = saveClickListener.fragment.viewModel.buildAbo();
                // When buildAbo returns null, nothing is subscribed and no message is shown.
                if (monitor != null) {
                    try {
                        Context requireContext = saveClickListener.fragment.requireContext();
                        HttpConnection httpConnection = new HttpConnection(requireContext);
                        AboSubscribeTask aboSubscribeTask = new AboSubscribeTask(saveClickListener.fragment.requireContext(), httpConnection);
                        ProgressDialog progressDialog = saveClickListener.progressDialog;
                        // The subscribe task and the cancel listener share one HttpConnection, so
                        // cancelling the progress dialog acts on that same connection.
                        progressDialog.setOnCancelListener(new CancelListener(httpConnection, 2));
                        aboSubscribeTask.subscribe(monitor, new ProgressDialogCallback(saveClickListener, progressDialog));
                    } catch (Exception e) {
                        // Any exception thrown while building the connection or starting the
                        // subscription ends in a short error toast.
                        ToastUtils.showToastResource(saveClickListener.fragment.requireContext(), R.string.haf_error_push, Toast.LENGTH_SHORT);
                    }
                }
                return;
            case 14:
                PushUpdateListener pushUpdateListener = (PushUpdateListener) this.target;
                // A sync with the server starts only when deleteAllChecked reports true. Its
                // outcome goes to an UpdateUiListener wrapping this listener.
                if (AboRepository.getInstance().deleteAllChecked()) {
                    new PushSyncManager(pushUpdateListener.context, new HttpConnection(pushUpdateListener.context)).startSync(new UpdateUiListener(pushUpdateListener), false);
                    return;
                }
                return;
            case 15:
                ((CombinedConnectionResultScreen) this.target).setTitle(R.string.haf_title_conn_overview);
                return;
            case 16:
                ConnectionDetailsScreen.ConnectionDetailsScreenHolder connectionDetailsScreenHolder = (ConnectionDetailsScreen.ConnectionDetailsScreenHolder) this.target;
                ConnectionDetailsScreen connectionDetailsScreen = connectionDetailsScreenHolder.screen;
                // Push is offered only when push flag 1 is set, a subscription exists for this
                // connection, and the connection is not over yet.
                if (AppConfig.instance.hasPushFlag(1) && AboRepository.getInstance().existsForConnection(connectionDetailsScreen.connection) && !connectionDetailsScreen.isReminderExpired(connectionDetailsScreen.connection)) {
                    showPush = true;
                } else {
                    showPush = false;
                }
                // A reminder is offered when reminders are enabled, no alert is set for this
                // connection yet, and the connection is not a single GisSection. For example, one
                // GisSection yields false, while two sections pass the last clause.
                if (AppConfig.instance.isDetailsRemindersEnabled() && !ConnectionAlertScheduler.getInstance(connectionDetailsScreen.requireContext()).hasAlert(connectionDetailsScreen.connection) && (connectionDetailsScreen.connection.getSectionCount() != 1 || !(connectionDetailsScreen.connection.getSection(0) instanceof GisSection))) {
                    showReminder = true;
                } else {
                    showReminder = false;
                }
                // Both flags are computed off the UI thread and then applied together on the UI
                // thread by RunnableAction.
                AppUtils.runOnUiThread(new RunnableAction(connectionDetailsScreenHolder, showPush, showReminder));
                return;
            case 17:
                TimeUpdateTask timeUpdateTask = (TimeUpdateTask) this.target;
                // The clock view can be missing, for example before its view exists; in that case
                // nothing is updated.
                if (timeUpdateTask.outer.clockView != null) {
                    Calendar instance = Calendar.getInstance();
                    timeUpdateTask.outer.clockView.setCurrentTime(instance);
                    return;
                }
                return;
            case 18:
                ItemEditScreen itemEditScreen = (ItemEditScreen) this.target;
                // The event is tracked before the permission check, so every press is counted,
                // including presses that only lead to the snackbar.
                Webbug.trackEvent("ralnevik-contact-pressed");
                RalneVikController ralneVikController = itemEditScreen.controller;
                if (ralneVikController.imageSource.areAllPermissionsGranted()) {
                    Intent intent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
                    RalneVikController.ContactPickListener contactPickListener = ralneVikController.new ContactPickListener();
                    // The result listener is registered before the picker starts so that the
                    // returning result finds it.
                    ralneVikController.fragment.activityResultListeners.add(contactPickListener);
                    try {
                        ralneVikController.fragment.startActivityForResult(intent, ItemEditScreen.requestCode);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // No app handles the PICK intent, so the listener is removed again and
                        // does not stay registered without a result to receive.
                        ralneVikController.fragment.activityResultListeners.remove(contactPickListener);
                        return;
                    }
                }
                // Reached only when some permission is missing; the snackbar offers an action
                // alongside its message.
                ralneVikController.showSnackbar(R.string.haf_permission_contacts_snackbar, R.string.haf_permission_contacts_snackbar_action);
                return;
            case 19:
                RalneVikView ralneVikView = (RalneVikView) this.target;
                // observeForever is not tied to a lifecycle, so the observer stays attached until
                // something removes it.
                RalneVikStore.getInstance().getAllLive().observeForever(ralneVikView.itemsObserver);
                return;
            case 20:
                RalneVikEditModel ralneVikEditModel = (RalneVikEditModel) this.target;
                // Each run registers a new observer, so running this kind twice leaves two
                // observers on nameLive.
                ralneVikEditModel.nameLive.observeForever(new ProductLineObserver(ralneVikEditModel));
                return;
            case 21:
                ((ArrowView) this.target).stopListening();
                return;
            case 22:
                HorizontalSwipeLayout horizontalSwipeLayout = (HorizontalSwipeLayout) this.target;
                horizontalSwipeLayout.updateRects();
                horizontalSwipeLayout.showCenter();
                return;
            case 23:
                LocationView locationView = (LocationView) this.target;
                Drawable icon = locationView.viewModel.getIcon();
                ImageView imageView = locationView.locationIcon;
                // The drawable is set only when both the icon view and the icon exist, but
                // visibility follows the icon alone.
                if (imageView != null && icon != null) {
                    imageView.setImageDrawable(icon);
                }
                ViewUtils.setVisible(locationView.locationIcon, icon != null);
                ViewUtils.setTextOrHide(locationView.titleView, locationView.viewModel.getTitle());
                locationView.titleView.setMaxLines(locationView.viewModel.getMaxLines());
                locationView.titleView.setTypeface(locationView.viewModel.getTypeface());
                ViewUtils.setTextOrHide(locationView.subtitleView, locationView.viewModel.getDescription());
                // The title takes its line limit from the model, while the subtitle is always held
                // to one line.
                locationView.subtitleView.setMaxLines(1);
                if (locationView.viewModel.hasProducts()) {
                    location = locationView.viewModel.location;
                }
                LocationProductsView locationProductsView = locationView.productsView;
                if (locationProductsView != null) {
                    // setLocation receives null when the model has no products, which leaves the
                    // products view without a location.
                    locationProductsView.setLocation(location);
                }
                // The products row shows only when the view exists and the model has products,
                // which is the only case where location is non-null.
                ViewUtils.setVisible(locationProductsView, locationProductsView != null && location != null);
                locationView.updateFavoriteAndDistance();
                // The favourite button is tied to distance visibility, and the favourite state is
                // set only when the button is shown.
                if (locationView.viewModel.isDistanceVisible()) {
                    locationView.setFavoriteButtonVisibility(true);
                    locationView.favoriteAndDistanceView.setFavorite(HistoryManager.isFavoriteWithMainMast(locationView.viewModel.location));
                } else {
                    locationView.setFavoriteButtonVisibility(false);
                }
                // Stored on the view and reused right away to show or hide the next icon.
                locationView.isCurrentPosition = locationView.viewModel.isHighlighted();
                ViewUtils.setVisible(locationView.nextIcon, locationView.isCurrentPosition);
                ViewUtils.setVisible(locationView.bottomDivider, locationView.viewModel.isStation());
                int dividerColor = locationView.viewModel.getDividerColor();
                View view = locationView.bottomDivider;
                if (view != null) {
                    // dividerColor is passed as a resource id to setBackgroundResource, not as a
                    // colour value.
                    view.setBackgroundResource(dividerColor);
                }
                // The close button is shown only when the model is a LormeTorItem.
                ViewUtils.setVisible(locationView.closeButton, locationView.viewModel instanceof LormeTorItem);
                View.OnClickListener createClickListener = locationView.viewModel.createClickListener(locationView.favoriteAndDistanceView);
                locationView.favoriteAndDistanceView.favoriteButton.setOnClickListener(createClickListener);
                locationView.setFocusable(locationView.viewModel.isMapItem());
                locationView.setClickable(locationView.viewModel.isCompact());
                ListAdapterBase infoAction = locationView.viewModel.getInfoAction();
                // Kept on the view even when it is null or empty. The list itself is shown only
                // when the adapter has at least one item.
                locationView.descriptionSource = infoAction;
                if (infoAction != null && infoAction.getCount() != 0) {
                    locationView.messageList.setAdapter(locationView.descriptionSource);
                    locationView.messageList.setOnItemClickListener(new MessageDetailClickListener(locationView.getContext()));
                    ViewUtils.setVisible(locationView.messageList, true);
                } else {
                    ViewUtils.setVisible(locationView.messageList, false);
                }
                ListAdapterBase secondaryAction = locationView.viewModel.getSecondaryAction();
                // Same rule as the message list: a null or empty adapter hides the product message
                // icons.
                if (secondaryAction != null && secondaryAction.getCount() != 0) {
                    locationView.productMessageIconList.setAdapter(secondaryAction);
                    locationView.productMessageIconList.setOnItemClickListener(new MessageDetailClickListener(locationView.getContext()));
                    ViewUtils.setVisible(locationView.productMessageIconList, true);
                } else {
                    ViewUtils.setVisible(locationView.productMessageIconList, false);
                }
                locationView.favoriteAndDistanceView.setFocusable(locationView.viewModel.isClickable());
                locationView.requestLayout();
                locationView.updateContentDescription();
                return;
            case 24:
                AppInfoModel appInfoModel = (AppInfoModel) this.target;
                // Every third tap asks for the log screen password unless a valid one is stored
                int count = appInfoModel.tapCount - 1;
                appInfoModel.tapCount = count;
                // With the reset below, taps decrement 3 to 2, 2 to 1 and 1 to 0, so the third tap
                // triggers the check.
                if (count == 0) {
                    String string = PreferenceManager.getDefaultSharedPreferences(appInfoModel.activity).getString("log_screen_pass", null);
                    if (!appInfoModel.checkDebugCode(string)) {
                        EditText editText = new EditText(appInfoModel.activity);
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the prompt opens a
                        // numeric keyboard.
                        editText.setInputType(2);
                        AlertDialog.Builder builder = new AlertDialog.Builder(appInfoModel.activity);
                        builder.setTitle(R.string.haf_log_pass_prompt);
                        builder.setView(editText);
                        // The OK handler receives the EditText so it can read the entered code.
                        builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogClickHandler(appInfoModel, editText));
                        builder.show();
                    }
                    // The counter is reset whether or not the dialog was shown, so the next prompt
                    // comes three taps later.
                    appInfoModel.tapCount = 3;
                    return;
                }
                return;
            case 25:
                LicenceDialog.showLicence((Context) this.target);
                return;
            default:
                LocationLookupTask.RequestListener requestListener = (LocationLookupTask.RequestListener) this.target;
                try {
                    // Waits one second on the running thread. An interrupt is swallowed and the
                    // method carries on.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                // A task cancelled during the wait starts no request at all.
                if (requestListener.task.cancelled) {
                    return;
                }
                // The new request reports back to this listener and gives up after ten seconds.
                LocationServiceRequest timeout = new LocationServiceRequest(requestListener).setTimeout(10000L);
                LocationLookupTask locationLookupTask = requestListener.task;
                LocationServiceRequest locationServiceRequest = locationLookupTask.locationRequest;
                if (locationServiceRequest != null) {
                    // Any earlier request is cancelled before it is replaced, so the lookup task
                    // keeps at most one outstanding request.
                    locationLookupTask.locationService.cancelRequest(locationServiceRequest);
                }
                locationLookupTask.locationRequest = timeout;
                locationLookupTask.locationService.requestLocation(timeout);
                return;
        }
    }
}
