/*
 * Rebuilds the whole push history whenever a watched source changes. The delivered value is
 * ignored, since loadHistory reads the current value of every source itself.
 */
package notification.push;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class HistoryObserver<T> implements Observer {
    public final PushMessageHistoryViewModel viewModel;

    public HistoryObserver(MediatorLiveData mediatorLiveData, PushMessageHistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object list) {
        PushMessageHistoryViewModel.loadHistory(viewModel);
    }

}
