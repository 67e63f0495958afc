/*
 * Click handler for the buttons of a PushReminderScreen, one mode per button. Modes 0, 1, 2 and
 * the default open a choice dialog with a minutes array and a title, plus a
 * ReminderTimeSelectListener that stores the picked value. Mode 3 saves and schedules the edited
 * reminder and mode 4 deletes it, and both then return to the root screen. Each dialog array must
 * match its listener mode, because the listener indexes its own array with the picked position.
 */
package push;

import android.app.Application;
import android.view.View;

import app.alerts.ConnectionAlertScheduler;
import app.alerts2.PushChannelStorage;
import app.config.ObserverDispatcher;
import app.databinding.LiveDataObserving;
import app.format.TrackingHelper;
import app.journey4.JsonPushChannel;
import app.rss.RssChannelEventLoader;
import app.rss.RssChannelListLoader;
import app.rss.RssDaoImpl;
import app.rss.RssRepository;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.PushChannel;
import de.talnolor.notification.registration.PushRegistrationHandler;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import notification.alert.PushReminderSettings;
import notification.push.AlertEditViewModel;

import java.util.ArrayList;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderClickListener implements View.OnClickListener {
    public final int mode;
    public final PushReminderScreen fragment;

    public ReminderClickListener(PushReminderScreen pushReminderScreen, int mode) {
        this.mode = mode;
        this.fragment = pushReminderScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Board reminder: this mode and listener mode 0 both use the board minutes array.
                this.fragment.showReminderChoiceDialog(R.array.haf_push_reminder_time_board_minutes, R.string.haf_push_reminder_board_title, new ReminderTimeSelectListener(this.fragment, 0));
                return;
            case 1:
                // The change reminder pairs with listener mode 2, which reads the change minutes
                // array; the mode numbers differ between the two classes.
                this.fragment.showReminderChoiceDialog(R.array.haf_push_reminder_time_change_minutes, R.string.haf_push_reminder_change_title, new ReminderTimeSelectListener(this.fragment, 2));
                return;
            case 2:
                // The leave reminder pairs with listener mode 1, which reads the leave minutes
                // array.
                this.fragment.showReminderChoiceDialog(R.array.haf_push_reminder_time_leave_minutes, R.string.haf_push_reminder_leave_title, new ReminderTimeSelectListener(this.fragment, 1));
                return;
            case 3:
                PushReminderScreen pushReminderScreen = this.fragment;
                // The observer on pauseState is tied to the screen's lifecycle and is given the
                // clicked view.
                LiveDataObserving.observe(pushReminderScreen.reminderViewModel.pauseState, pushReminderScreen, new ObserverDispatcher(view));
                AlertEditViewModel alertEditViewModel = pushReminderScreen.reminderViewModel;
                Boolean bool = Boolean.TRUE;
                // Saving happens only when flags holds TRUE; null or FALSE skips straight to
                // navigation.
                if (Intrinsics.areEqual(alertEditViewModel.flags.getValue(), bool)) {
                    PushReminderSettings value = alertEditViewModel.selectedAlert.getValue();
                    if (value != null) {
                        // An alert of type 2 is switched to type 3 before it is scheduled; other
                        // types are kept.
                        if (value.alertType == 2) {
                            value.alertType = 3;
                        }
                        ConnectionAlertScheduler scheduler = ConnectionAlertScheduler.getInstance(alertEditViewModel.getApplication());
                        Application application = alertEditViewModel.getApplication();
                        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
                        new androidx.lifecycle.MutableLiveData<>(new ArrayList());
                        RssRepository rssRepository = RssRepository.instance;
                        if (rssRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instance");
                            throw null;
                        }
                        RssDaoImpl dao = (RssDaoImpl) rssRepository.dao;
                        Objects.requireNonNull(dao);
                        RoomSQLiteQuery channelQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0",
                                0);
                        dao.db.getInvalidationTracker().createLiveData(new String[]{"item", "channel"}, true, new RssChannelListLoader(dao, channelQuery));
                        RssRepository rssRepository2 = RssRepository.instance;
                        if (rssRepository2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instance");
                            throw null;
                        }
                        RssDaoImpl dao2 = (RssDaoImpl) rssRepository2.dao;
                        Objects.requireNonNull(dao2);
                        RoomSQLiteQuery eventQuery = RoomSQLiteQuery.acquire("SELECT * FROM channel WHERE pushId IS NOT NULL AND LENGTH(pushId) > 0",
                                0);
                        androidx.lifecycle.FlowLiveDataConversions.asLiveData(CoroutinesRoom.createFlow(dao2.db, true, new String[]{"event", "item", "channel"},
                                new RssChannelEventLoader(dao2, eventQuery)));
                        // Push may be used only when the registered user id yields a channel that
                        // is enabled.
                        PushChannel pushChannel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(application));
                        // The last argument is false when no channel is stored for the user id,
                        // and also when the stored channel is disabled.
                        scheduler.scheduleAlert(value, true, true, pushChannel != null && ((JsonPushChannel) pushChannel).isEnabled());
                        // Tracked as 1 when savedFlag is TRUE and 2 otherwise, read before the
                        // flag is cleared below.
                        TrackingHelper.trackHopOnOffSubscriptionEvent(Intrinsics.areEqual(alertEditViewModel.savedFlag.getValue(), bool) ? 1 : 2, 3);
                        // pauseState takes the saved flag's value before it is reset to FALSE;
                        // swapping these two lines would always pass FALSE.
                        LiveDataObserving.update(alertEditViewModel.pauseState, alertEditViewModel.savedFlag.getValue());
                        alertEditViewModel.savedFlag.setValue(Boolean.FALSE);
                    }

                }

                // Navigation runs whether or not anything was saved.
                ScreenNavigation screenNavigation = (ScreenNavigation) pushReminderScreen.getViewNavigator();
                screenNavigation.navigateToRoot();
                return;
            case 4:
                AlertEditViewModel alertEditViewModel2 = this.fragment.reminderViewModel;
                alertEditViewModel2.deleteAlert();
                ((ScreenNavigation) this.fragment.getViewNavigator()).navigateToRoot();
                return;
            default:
                // Any other mode is the check-out reminder, paired with listener mode 3, which
                // falls into that listener's default branch.
                this.fragment.showReminderChoiceDialog(R.array.haf_push_reminder_time_check_out_minutes, R.string.haf_push_reminder_check_out_title, new ReminderTimeSelectListener(this.fragment, 3));
                return;
        }
    }

}
