/*
 * Runs push registration syncs and exposes their state: loading is true while a sync runs, and
 * errors carries each error message wrapped as a scoped value. refresh cancels the previous
 * request, starts a new sync with a RegistrationCallback, and keeps its connection for the next
 * cancel.
 */
package notification.push;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.push3.AboCallback;
import app.push3.PushSyncManager;

public final class PushRegistrationViewModel extends ViewModel {
    /**
     * Holds the connection of the latest refresh; it is null until the first one.
     */
    public HttpClient2 registration;

    public final MutableLiveData<Boolean> mutableLoading;
    public final LiveData<Boolean> loading;

    public final MutableLiveData<ScopedValue<CharSequence>> mutableErrors;
    public final LiveData<ScopedValue<CharSequence>> errors;

    public PushRegistrationViewModel() {
        mutableLoading = new MutableLiveData<>(Boolean.FALSE);
        loading = mutableLoading;

        mutableErrors = new MutableLiveData<>();
        errors = mutableErrors;
    }

    public final class RegistrationCallback implements AboCallback {

        @Override
        public void showError(CharSequence errormessage) {
            // An error also ends the loading state; the flag is cleared before the message is
            // published.
            mutableLoading.postValue(Boolean.FALSE);
            LiveDataObserving.setScopedValue(mutableErrors, errormessage);
        }

        @Override
        public void onStarted() {
            // postValue lets the sync report from a background thread, and the values reach
            // observers on the main thread.
            mutableLoading.postValue(Boolean.TRUE);
        }

        @Override
        public void onFinished() {
            mutableLoading.postValue(Boolean.FALSE);
        }
    }

    public final void refresh(Context context, boolean clearUser) {
        HttpClient2 previous = registration;
        if (previous != null) {
            // Only one request is tracked, so the earlier one is cancelled before a new one is
            // created.
            previous.cancel();
        }
        HttpConnection connection = new HttpConnection(context);
        new PushSyncManager(context, connection).startSync(new RegistrationCallback(), clearUser);
        this.registration = connection;
    }
}
