/*
 * Derives the display state for a tariff screen from a TariffViewModelBase2, mostly as LiveData
 * mapped from the parent's own values. isRefreshing splits the parent's loading flag in two:
 * isLoading is true for loading without a refresh, and showProgress is true for loading during
 * one. The group list yields hasSingleTariff, hasNoTariffs and its negation canShowList.
 * errorMessage and tariffResult are the parent's own LiveData objects.
 */
package app.garteno;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.journey2.LabelSource;
import androidx.arch.core.util.Function;

import de.talnolor.tariff.TariffUtil;

import java.util.List;

public abstract class TariffScreenViewModel extends ViewModel {

    public final TariffViewModelBase2 parent;

    public final LiveData<TariffUtil.TariffResult> tariffResult;
    public final LiveData<Boolean> isLoading;
    public final LiveData<Boolean> hasFilterState;

    public final MutableLiveData<Boolean> isRefreshing;
    public final LiveData<Boolean> showProgress;
    public final MutableLiveData<Boolean> showError;
    public final MutableLiveData<String> errorMessage;

    /**
     * Whether the list can be refreshed by pulling it down, and whether a refresh button is shown;
     * subclasses set them from the configured refresh mode.
     */
    public final MutableLiveData<Boolean> pullToRefreshEnabled = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> refreshButtonEnabled = new MutableLiveData<>(Boolean.FALSE);

    public final LiveData<Boolean> hasSingleTariff;
    public final LiveData<List<LabelSource>> tariffGroups;
    public final LiveData<Boolean> hasNoTariffs;
    public final LiveData<Boolean> canShowList;

    public TariffScreenViewModel(TariffViewModelBase2 tariffViewModelBase2) {
        parent = tariffViewModelBase2;
        tariffResult = tariffViewModelBase2.getTariffResult();

        // loading while not refreshing
        final class Is_Loading implements Function {
            @Override
            public Object apply(Object obj) {
                Boolean it = (Boolean) obj;
                Object value = TariffScreenViewModel.this.isRefreshing.getValue();
                // Example: parent loading true with isRefreshing false gives true here and false
                // in showProgress; with isRefreshing true the two swap. The value is recomputed
                // only when the parent's isLoading changes, not when isRefreshing does.
                return (!(Boolean) value)
                        ? it.booleanValue() : false;
            }
        }

        this.isLoading = Transformations.map(tariffViewModelBase2.isLoading, (kotlin.jvm.functions.Function1) new Is_Loading()::apply);

        // Becomes true once the parent has posted a TariffFilterInfo, and false while filterState
        // holds null.
        this.hasFilterState = Transformations.map(tariffViewModelBase2.filterState, FilterPresentMapper.instance::apply);

        this.isRefreshing = new MutableLiveData<>(Boolean.FALSE);

        // loading while refreshing
        final class Show_Progress implements Function {
            @Override
            public Object apply(Object obj) {
                Boolean it = (Boolean) obj;
                Object value = TariffScreenViewModel.this.isRefreshing.getValue();
                return ((Boolean) value)
                        ? it.booleanValue() : false;
            }
        }
        this.showProgress = Transformations.map(tariffViewModelBase2.isLoading, (kotlin.jvm.functions.Function1) new Show_Progress()::apply);
        this.showError = new MutableLiveData<>(Boolean.FALSE);
        // This is the parent's object itself, so a message set through either view model reaches
        // observers of both.
        this.errorMessage = tariffViewModelBase2.errorMessage;

        // Maps through NonEmptyMapper, so this is true for any non-empty group list and null while
        // the list is null.
        this.hasSingleTariff = Transformations.map(tariffViewModelBase2.getTariffGroups(), NonEmptyMapper.instance::apply);
        this.tariffGroups = tariffViewModelBase2.getTariffGroups();
        // Examples: an empty list gives hasNoTariffs true and canShowList false. Labels [null,
        // "A"] also give true and false. Labels ["A", "B"] or a null list give false and true.
        this.hasNoTariffs = Transformations.map(tariffGroups, SingleTariffMapper.instance::apply);
        this.canShowList = Transformations.map(hasNoTariffs, NegateMapper.instance::apply);
    }
}
