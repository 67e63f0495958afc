package app.booking.coroutines;

import de.talnolor.booking.R;
import de.talnolor.booking.service.Feature;

import java.util.Objects;

/**
 * Turns a taxi Feature into its localized label, using the scope's formatter context.
 */
public final class TaxiFeatureLabelMapper extends dg.k_2 implements cg.l_2 {
    public final TaxiTariffScope scope;

    @Override
    public Object o(Object value) {
        String label;
        Feature it = (Feature) value;
        t7.b_2.g(it, "it");
        TaxiTariffFormatter formatter = this.scope.formatter;
        Objects.requireNonNull(formatter);
        // Labels are chosen by ordinal, so reordering the Feature constants swaps the labels. Any
        // constant past index 1 throws here until it gets its own case.
        switch(it.ordinal()) {
            case 0:
                label = formatter.context.getString(R.string.haf_xbook_taxi_grossraum);
                t7.b_2.f(label, "context.getString(R.stri\u2026haf_xbook_taxi_grossraum)");
                break;
            case 1:
                label = formatter.context.getString(R.string.haf_xbook_taxi_umwelt);
                t7.b_2.f(label, "context.getString(R.string.haf_xbook_taxi_umwelt)");
                break;
            default:
                throw new tf.f_2();
        }

        return label;
    }

    public TaxiFeatureLabelMapper(TaxiTariffScope scope) {
        super(1);
        this.scope = scope;
    }
}
