/*
 * Screen view model whose lazy value is the info box section held in the given live data, read by
 * the supplier on first access.
 */
package app.garteno;

import androidx.lifecycle.LiveData;

import de.talnolor.tariff.TariffUtil;

public final class TariffInfoBoxItem extends TariffScreenViewModel {
    public final kotlin.Lazy tariffLazy;

    public TariffInfoBoxItem(TariffViewModelBase2 tariffListAdapter, LiveData<TariffUtil.TariffSection> tariffInfoBox) {
        super(tariffListAdapter);
        this.tariffLazy = kotlin.LazyKt.lazy(new TariffInfoBoxSupplier(tariffInfoBox));
    }
}
