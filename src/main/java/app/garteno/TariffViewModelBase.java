package app.garteno;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.journey2.LabelSource;
import app.journey2.TariffJourneyDetails;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tariff.TariffUtil;

import java.util.List;

/**
 * View model holding the tariff groups and the tariff result of a tariff.
 *
 * <p>The content is not updated when the underlying data changes.</p>
 */
public class TariffViewModelBase extends TariffViewModelBase2 {
    public final LiveData<List<LabelSource>> tariffLists;
    public final LiveData<TariffUtil.TariffResult> selectedTariff;

    public TariffViewModelBase(Context context, ViewNavigator appConfig, TariffJourneyDetails tariff) {
        super(context);

        // Groups are the tariff's sections as they are at construction.
        this.tariffLists = new MutableLiveData<>(tariff.getTariffSections());
        // Built without a connection. TariffRefreshViewModel keeps its own result that includes
        // the connection.
        this.selectedTariff = new MutableLiveData<>(TariffUtil.createTariffResult(
                context,
                tariff,
                false,
                null));
    }

    @Override
    public LiveData<TariffUtil.TariffResult> getTariffResult() {
        return selectedTariff;
    }

    @Override
    public LiveData<List<LabelSource>> getTariffGroups() {
        return tariffLists;
    }
}
