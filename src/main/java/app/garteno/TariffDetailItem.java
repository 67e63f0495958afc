/*
 * Screen view model for tariff details that exposes the current tariff result through a lazy
 * value. The value is read from the tariffResult live data on first access and then kept.
 */
package app.garteno;

import de.talnolor.tariff.TariffUtil;

import java.util.Objects;

public final class TariffDetailItem extends TariffScreenViewModel {
    public final kotlin.Lazy tariffLazy;

    public TariffDetailItem(TariffViewModelBase2 tariffListAdapter) {
        super(tariffListAdapter);
        final class TariffResultSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            TariffResultSupplier() {
                super(0);
            }

            @Override
            public Object invoke() {
                Object tariffResult = TariffDetailItem.this.tariffResult.getValue();
                // Throws if the live data is still empty on first access; later reads return the
                // first result even if the live data changes.
                Objects.requireNonNull(tariffResult);
                return (TariffUtil.TariffResult) tariffResult;
            }
        }
        this.tariffLazy = kotlin.LazyKt.lazy(new TariffResultSupplier());
    }
}
