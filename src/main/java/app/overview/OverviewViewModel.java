/*
 * Holds the LiveData state that ConnectionOverviewFragment binds to and OverviewObserver reacts
 * to: the list, refresh flag, messages, error line and button states.
 */
package app.overview;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.databinding.ScopedValue;
import app.journey2.ConnectionList;

public class OverviewViewModel extends ViewModel {
    /**
     * Messages are wrapped in ScopedValue and read by the fragment through observeEvent.
     */
    public final MutableLiveData<ScopedValue<CharSequence>> messages = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> subtitle = new MutableLiveData<>();
    public final MutableLiveData<Boolean> errorVisible = new MutableLiveData<>();
    public final MutableLiveData<ConnectionList> connections = new MutableLiveData<>();
    public final MutableLiveData<Boolean> buttonsEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> buttonsVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dateTimeEnabled = new MutableLiveData<>();
    /**
     * Only this value starts set, so the date/time button's visibility binding has a value from
     * the start; every other field stays unset until a value is posted.
     */
    public final MutableLiveData<Boolean> dateTimeVisible = new MutableLiveData<>(Boolean.TRUE);
}
