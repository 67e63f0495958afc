/*
 * Maps a taxi Feature to its localized label, using the formatter of the given TaxiTariffScope,
 * which is read anew on each call.
 */
package app.booking.coroutines;

import de.talnolor.booking.R;
import de.talnolor.booking.service.Feature;

import java.util.Objects;

public final class TaxiFeatureLabelMapper extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final TaxiTariffScope scope;

    @Override
    public Object invoke(Object value) {
        String label;
        Feature it = (Feature) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        TaxiTariffFormatter formatter = this.scope.formatter;
        // A scope without a formatter fails here with NullPointerException.
        Objects.requireNonNull(formatter);
        // The switch uses enum ordinals, so reordering the Feature constants changes which label
        // each one gets. Ordinal 0 gives haf_xbook_taxi_grossraum, 1 gives haf_xbook_taxi_umwelt,
        // and any later ordinal throws NoWhenBranchMatchedException.
        switch(it.ordinal()) {
            case 0:
                label = formatter.context.getString(R.string.haf_xbook_taxi_grossraum);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.stri\u2026haf_xbook_taxi_grossraum)");
                break;
            case 1:
                label = formatter.context.getString(R.string.haf_xbook_taxi_umwelt);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.string.haf_xbook_taxi_umwelt)");
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

        return label;
    }

    public TaxiFeatureLabelMapper(TaxiTariffScope scope) {
        super(1);
        this.scope = scope;
    }
}
