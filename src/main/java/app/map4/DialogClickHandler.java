/*
 * Routes the click of several unrelated dialogs through one DialogInterface.OnClickListener. Each
 * constructor fixes a kind code and stores the two objects that branch needs in target and
 * argument. onClick switches on kind and casts them back, so the constructor used and the branch
 * taken must always agree. The branches delete an offline network map, store a chosen request
 * option, reschedule or refresh push subscriptions, change the start screen or theme, start a
 * partial search and check a debug code. Only branches 1, 5 and 6 use the dialog's which index.
 */
package app.map4;

import app.journey.SettingsFragment;
import melnelio.ActionDispatcher;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import app.map2.OfflineMapPackage;
import app.ui2.OptionViewBuilder;
import app.request.RequestParams;
import app.core.AboSource;
import app.locationinfo2.AppInfoModel;
import app.alerts.ConnectionAlertScheduler;
import app.navigation.ScreenPage;
import app.format.TrackingHelper;
import app.format.ThreadPools;
import app.dataloader.HttpConnection;
import app.push3.PushSyncManager;
import app.widget.ActionRunnable;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.connection.request.RequestController;
import app.ui2.ConnectionDetailsAdapter;
import notification.alert.PushReminderSettings;
import notification.push.PushSubscriptionListViewModel;
import push.SubscriptionListFragment;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ProductLineView;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Branch selector from 0 to 8, set by the constructor; any other value makes onClick do
     * nothing, since the switch has no default.
     */
    public final int kind;
    /**
     * The object the branch acts on; its runtime type depends on kind and is cast back in onClick.
     */
    public final Object target;
    /**
     * Extra data for the branch: a plan, option, alert, channel, monitor, callback, dialog view or
     * text field. The settings callbacks may be null and are checked before use.
     */
    public final Object argument;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                NetworkOverviewScreen.DeleteListener context
                        = (NetworkOverviewScreen.DeleteListener) target;
                OfflineMapPackage networkMap1 = (OfflineMapPackage) argument;

                // The plan's local files are removed first, then only the rows whose id matches
                // this plan are rebound.
                networkMap1.deleteCachedFiles();
                NetworkOverviewScreen outer = context.outer;
                outer.refreshPlanItem(networkMap1.getId());
                // If the deleted plan is the one currently open, the selection is cleared and
                // navigation is popped to the network map tag.
                if (networkMap1.equals(outer.selectedPlan)) {
                    outer.selectedPlan = null;
                    ((ScreenNavigation) outer.getViewNavigator()).popTo(
                            "LineNetworkOverviewScreen.networkmap", true);
                }
                break;
            }

            case 1: {
                OptionViewBuilder builder = (OptionViewBuilder) target;
                EnumerableRequestOption option = (EnumerableRequestOption) argument;

                RequestParams params
                        = builder.optionsModel.get();
                // which is the tapped row and indexes the option's values; e.g. which = 2 stores
                // getValues()[2] under the option's key.
                params.putOption(option.getKey(), option.getValues()[which]);
                builder.optionsModel.set(params);

                dialog.dismiss();
                break;
            }

            case 2: {
                SubscriptionListFragment context1 = (SubscriptionListFragment) target;
                PushReminderSettings alert = (PushReminderSettings) argument;

                TrackingHelper.trackHopOnOffSubscriptionEvent(4, alert.alertType);
                PushSubscriptionListViewModel pushViewModel = context1.pushViewModel;
                AboSource aboRepository = pushViewModel.aboSource;

                // The scheduler comes from the repository's context; the alert is rescheduled
                // first and the repository is refreshed afterwards.
                ConnectionAlertScheduler.getInstance(
                        (Context) (aboRepository.context)).rescheduleAlert(alert);
                aboRepository.refresh();
                break;
            }

            case 3: {
                SubscriptionListFragment context2 = (SubscriptionListFragment) target;
                RssChannel channel = (RssChannel) argument;

                // Channels without a push id are skipped entirely, with no tracking and no
                // request.
                if (channel.getPushId().length() > 0) {
                    HttpConnection connection = new HttpConnection(context2.getContext());
                    Webbug.trackEvent(TrackingHelper.getSubscriptionEventName(4),
                            new Webbug.Parameter("type", "newsalarm"));
                    // The request work runs on the shared executor pool instead of the thread that
                    // delivered the click.
                    Runnable action = new ActionRunnable(context2, connection, channel);
                    ThreadPools.executor.execute(action);
                }
                break;
            }

            case 4: {
                SubscriptionListFragment context3 = (SubscriptionListFragment) target;
                JourneyMonitor daily = (JourneyMonitor) argument;

                TrackingHelper.trackSubscriptionEvent(4, daily);
                Context context = context3.requireContext();
                HttpConnection connection = new HttpConnection(context);
                PushSubscriptionListViewModel pushViewModel1 = context3.pushViewModel;

                String id = daily.getId();
                // The refresh result flows from PushSyncManager to the view model's
                // RefreshAlertListener and from there to this LoadingCallback. The callback and
                // the sync manager share the same HttpConnection.
                SubscriptionListFragment.LoadingCallback callback = context3.new LoadingCallback(connection);

                new PushSyncManager((pushViewModel1.getApplication()), connection).refreshAbo(id, (pushViewModel1.new RefreshAlertListener(callback)));
                break;
            }

            case 5: {
                SettingsFragment.MainStackItem mainStackItem = (SettingsFragment.MainStackItem) target;
                SettingsFragment.SettingsItem.ResultCallback mainAction
                        = (SettingsFragment.SettingsItem.ResultCallback) argument;

                dialog.dismiss();
                // which indexes mainStackActions; e.g. which = 1 selects its second entry.
                ScreenPage mainStack = mainStackItem.mainStackActions.get(which);
                SettingsFragment outer1 = mainStackItem.outer;

                ((ScreenNavigation) outer1.getViewNavigator()).defaultStack = mainStack;
                // The choice is applied to the navigator for this session. It is also saved as the
                // page tag under "mainstack" in the "appstack" store, and apply() writes that
                // asynchronously.
                KeyValueStorage mainStackStore = StorageFactory.createStore("appstack");
                ((PrefsStorage) mainStackStore).prefs.edit().putString("mainstack", mainStack.getTag()).apply();

                // The result callback is optional; when one is present, it is told that a setting
                // changed.
                if (mainAction != null) {
                    ((ActionDispatcher) mainAction).onSettingsChanged();
                }
                break;
            }

            case 6: {
                SettingsFragment.ThemeItem themeItem = (SettingsFragment.ThemeItem) target;
                SettingsFragment.SettingsItem.ResultCallback themeAction
                        = (SettingsFragment.SettingsItem.ResultCallback) argument;

                dialog.dismiss();
                AppPreferences cfg = themeItem.outer.appConfig;
                // which indexes themeItem.themes. The theme is stored by its toString() name
                // before recreate() is called, so the value is already in the store when the
                // activity is rebuilt.
                AppPreferences.Theme theme = themeItem.themes.get(which);
                cfg.appSettingsStore.putString("theme", theme.toString());
                themeItem.outer.requireActivity().recreate();

                if (themeAction != null) {
                    ((ActionDispatcher) themeAction).onSettingsChanged();
                }
                break;
            }

            case 7: {
                ProductLineView view = (ProductLineView) target;
                View dialogView = (View) argument;

                // The radio button sets the direction: checked means search earlier, otherwise
                // later.
                boolean earlier = ((RadioButton) (dialogView.findViewById(R.id.radio_ps_earlier))).isChecked();

                // Without the time chooser the helper's default index is used. Either way the
                // index must lie within partialSearchValues.
                int time = view.contextHelper.defaultIndex;
                if (AppConfig.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                    NumberPicker picker = dialogView.findViewById(R.id.picker_ps_time);
                    time = picker.getValue();
                }

                // The chosen index maps to a time offset; e.g. with partialSearchValues {15, 30,
                // 60} and time = 1, the offset is 30. That offset is both tracked and passed to
                // scrollTo.
                int offset = view.contextHelper.partialSearchValues[time];
                Webbug.trackEvent("partialsearch-triggered",
                        new Webbug.Parameter("type", earlier ? "earlier" : "later"),
                        new Webbug.Parameter("value", String.valueOf(offset)));

                ProductLineView.PartialSearchListener listener
                        = view.psl;
                // Either the listener or the adapter's callbacks may be missing; then only the
                // tracking event is sent and no scroll happens.
                if (listener != null) {
                    ConnectionDetailsAdapter.LineContext lineContext
                            = (ConnectionDetailsAdapter.LineContext) listener;
                    ConnectionDetailsAdapter.Callbacks callbacks
                            = lineContext.getOuter().callbacks;
                    if (callbacks != null) {
                        ((RequestController) (((ScreenEventHandler) callbacks).target))
                                .scrollTo(lineContext.getConnection(), lineContext.getIndex(), earlier, offset);
                    }
                }
                break;
            }

            case 8: {
                AppInfoModel model = (AppInfoModel) target;
                EditText editText = (EditText) argument;

                // The entered text is passed unchanged to the model's debug code check.
                model.checkDebugCode(editText.getText().toString());
                break;
            }
        }
    }

    /**
     * Each constructor binds one kind to its matching pair of target and argument types. A new
     * branch needs both a constructor and a case that use the same number.
     */
    public DialogClickHandler(NetworkOverviewScreen.DeleteListener context
            , OfflineMapPackage networkMap) {
        kind = 0;
        target = context;
        argument = networkMap;
    }

    public DialogClickHandler(OptionViewBuilder builder, EnumerableRequestOption option) {
        kind = 1;
        target = builder;
        argument = option;
    }

    public DialogClickHandler(SubscriptionListFragment context, PushReminderSettings alert) {
        kind = 2;
        target = context;
        argument = alert;
    }

    public DialogClickHandler(SubscriptionListFragment context, RssChannel channel) {
        kind = 3;
        target = context;
        argument = channel;
    }

    public DialogClickHandler(SubscriptionListFragment context, JourneyMonitor daily) {
        kind = 4;
        target = context;
        argument = daily;
    }


    public DialogClickHandler(SettingsFragment.MainStackItem mainStackItem
            , SettingsFragment.SettingsItem.ResultCallback mainAction) {
        kind = 5;
        target = mainStackItem;
        argument = mainAction;
    }

    public DialogClickHandler(SettingsFragment.ThemeItem themeItem
            , SettingsFragment.SettingsItem.ResultCallback themeAction) {
        kind = 6;
        target = themeItem;
        argument = themeAction;
    }

    public DialogClickHandler(ProductLineView view, View dialogView) {
        kind = 7;
        target = view;
        argument = dialogView;
    }

    public DialogClickHandler(AppInfoModel model, EditText editText) {
        kind = 8;
        target = model;
        argument = editText;
    }
}
