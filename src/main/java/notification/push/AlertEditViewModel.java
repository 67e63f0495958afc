/*
 * Holds the state of a reminder edit screen as LiveData: the selected settings, a saved flag, four
 * reminder minute counts, and one merged flag built from whether each count is above zero.
 * setAlert loads a reminder into all of these fields at once. deleteAlert passes the selected
 * reminder to the scheduler, records a tracking event and raises the saved flag.
 */
package notification.push;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.alerts.ConnectionAlertScheduler;
import app.databinding.MergedLiveData;
import app.databinding.ScopedValue;
import app.format.TrackingHelper;
import notification.alert.PushReminderSettings;

public final class AlertEditViewModel extends AndroidViewModel {
    public final MutableLiveData<PushReminderSettings> selectedAlert;
    public final MutableLiveData<Boolean> savedFlag;
    public final MutableLiveData<Integer> connectionCount;
    public final MutableLiveData<Integer> intervalCount;
    public final MutableLiveData<Integer> regionCount;
    public final MutableLiveData<Integer> journeyCount;
    public final MergedLiveData flags;
    public final MutableLiveData<ScopedValue<Boolean>> pauseState;

    /**
     * The alert must be non-null, since its fields are read directly. The pause argument is stored
     * in savedFlag. setValue requires the main thread.
     */
    public final void setAlert(PushReminderSettings alert, boolean pause) {
        selectedAlert.setValue(new PushReminderSettings(alert.connection, alert.request, alert.serialize()));
        savedFlag.setValue(pause);
        connectionCount.setValue(alert.boardReminderMinutes);
        intervalCount.setValue(alert.changeReminderMinutesValue);
        regionCount.setValue(alert.leaveReminderMinutes);
        journeyCount.setValue(alert.checkOutReminderMinutes);
    }

    public final void deleteAlert() {
        PushReminderSettings alert = selectedAlert.getValue();
        if (alert != null) {
            ConnectionAlertScheduler.getInstance(this.getApplication()).rescheduleAlert(alert);
            TrackingHelper.trackHopOnOffSubscriptionEvent(4, 3);
            // postValue lets this run on any thread, and observers get true later on the main
            // thread. When no reminder is selected, nothing happens.
            this.savedFlag.postValue(Boolean.TRUE);
        }

    }

    public AlertEditViewModel(Application application) {
        super(application);
        selectedAlert = new MutableLiveData<>();
        Transformations.map(this.selectedAlert, AlertTitleMapper.INSTANCE::apply);
        Transformations.map(this.selectedAlert, AlertBodyMapper.INSTANCE::apply);
        savedFlag = new MutableLiveData<>(Boolean.FALSE);
        connectionCount = new MutableLiveData<>(5);
        intervalCount = new MutableLiveData<>(5);
        regionCount = new MutableLiveData<>(5);
        // These defaults hold until setAlert runs: 5 for the first three counts and 0 for the
        // last, which maps to false.
        journeyCount = new MutableLiveData<>(0);
        // The four counts must already be assigned here, because each one is mapped to a "count >
        // 0" flag before the flags are merged.
        flags = new MergedLiveData(new MergedLiveData.AnyPredicate(), Transformations.map(this.connectionCount, AlarmCountFlagMapper.INSTANCE::apply), Transformations.map(this.intervalCount, StopCountFlagMapper.INSTANCE::apply), Transformations.map(this.regionCount, PartCountFlagMapper.INSTANCE::apply), Transformations.map(this.journeyCount, WarningCountFlagMapper.INSTANCE::apply));
        pauseState = new MutableLiveData<>();
    }
}
