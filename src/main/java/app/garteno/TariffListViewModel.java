/*
 * Tariff view model whose selected tariff follows the selected info box section. Each new
 * section's result is set as the selected tariff, and then the filters are loaded again.
 */
package app.garteno;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.journey2.LabelSource;
import de.talnolor.tariff.TariffUtil;

import java.util.List;

public final class TariffListViewModel extends TariffViewModelBase2 {
    public final LiveData<List<LabelSource>> tariffLists;
    public final MediatorLiveData<TariffUtil.TariffResult> selectedTariff;

    public TariffListViewModel(Context context, MutableLiveData<TariffUtil.TariffSection> tariffInfoBox) {
        super(context);
        // No source is added to this mediator here, so it holds no value unless one is set
        // elsewhere.
        this.tariffLists = new MediatorLiveData<>();
        this.selectedTariff = new MediatorLiveData<>();

        // A mediator watches its sources only while something observes it, so the result is copied
        // and filters reload only while the selected tariff is observed.
        this.selectedTariff.addSource(tariffInfoBox, new Observer<TariffUtil.TariffSection>() {
            @Override
            public void onChanged(TariffUtil.TariffSection tariffSection) {
                TariffUtil.TariffSection infoBox = tariffSection;
                MutableLiveData<TariffUtil.TariffResult> selected = TariffListViewModel.this.selectedTariff;
                // The section must be non-null because its result is read directly. The result is
                // set before the filters reload.
                selected.setValue(infoBox.result);
                TariffListViewModel.this.loadFilters();
            }
        });
    }

    @Override // app.garteno.TariffViewModelBase2
    public LiveData getTariffResult() {
        return this.selectedTariff;
    }

    @Override // app.garteno.TariffViewModelBase2
    public LiveData<List<LabelSource>> getTariffGroups() {
        return this.tariffLists;
    }
}
