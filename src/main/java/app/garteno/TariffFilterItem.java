/*
 * Screen view model for a tariff filter screen. It sets the pull-to-refresh and refresh button
 * flags from the app configuration and exposes the tariff result as a lazy value.
 */
package app.garteno;

import de.talnolor.app.MainConfig;
import de.talnolor.tariff.TariffUtil;

import java.util.Objects;

public class TariffFilterItem extends TariffScreenViewModel {
    public final kotlin.Lazy tariffLazy;

    public TariffFilterItem(TariffViewModelBase2 viewModelBase) {
        super(viewModelBase);
        this.pullToRefreshEnabled.setValue(MainConfig.instance.isPullToRefreshOrHybrid());
        this.refreshButtonEnabled.setValue(MainConfig.instance.isHybridOrButtonRefresh());

        final class TariffResultSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            TariffResultSupplier() {
                super(0);
            }

            @Override
            public Object invoke() {
                Object tariffResult = TariffFilterItem.this.tariffResult.getValue();
                // Reading the lazy value before the live data holds a result throws a
                // NullPointerException. After the first successful read, the same result is
                // returned even if the live data changes.
                Objects.requireNonNull(tariffResult);
                return (TariffUtil.TariffResult) tariffResult;
            }
        }
        this.tariffLazy = kotlin.LazyKt.lazy(new TariffResultSupplier());
    }
}
