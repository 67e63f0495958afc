/*
 * Passes each date or time chosen in a picker to the search date LiveData, from which
 * DateButtonObserver updates the button; the boolean argument is ignored.
 */
package evvobex;

import androidx.lifecycle.MutableLiveData;
import app.journey2.DateTime;
import app.push.LineListener;

public final class TariffDateSelectionListener implements LineListener {
    public final EvvoBexFragment fragment;

    @Override
    public final void onChanged(DateTime value, boolean b) {
        ((MutableLiveData) this.fragment.locationLiveData.date).postValue(value);
    }

    public TariffDateSelectionListener(EvvoBexFragment fragment) {
        this.fragment = fragment;
    }
}
