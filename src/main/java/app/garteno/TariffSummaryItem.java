package app.garteno;

import de.talnolor.tariff.TariffUtil;

import java.util.Objects;

public final class TariffSummaryItem extends TariffScreenViewModel {
    public final tf.d_2 tariffLazy;

    public TariffSummaryItem(TariffViewModelBase2 tariffListAdapter) {
        super(tariffListAdapter);
        // Returns the current tariff result. Throws NullPointerException if no result is set when
        // it is invoked.
        final class TariffResultSupplier extends dg.k_2 implements cg.a_2 {
            TariffResultSupplier() {
                super(0);
            }

            @Override
            public Object b() {
                Object tariffResult = TariffSummaryItem.this.tariffResult.getValue();
                Objects.requireNonNull(tariffResult);
                return (TariffUtil.TariffResult) tariffResult;
            }
        }
        this.tariffLazy = of.b_2.C(new TariffResultSupplier());
    }
}
