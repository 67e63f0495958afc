/*
 * Reads the current section from a live data the first time the lazy value it backs is requested.
 * It takes no arguments and throws a NullPointerException if no value is set yet.
 */
package app.garteno;

import androidx.lifecycle.LiveData;

import de.talnolor.tariff.TariffUtil;

import java.util.Objects;

public final class TariffInfoBoxSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final LiveData infoBox;

    public TariffInfoBoxSupplier(LiveData liveData) {
        super(0);
        this.infoBox = liveData;
    }

    @Override
    public Object invoke() {
        Object infoBoxValue = infoBox.getValue();
        Objects.requireNonNull(infoBoxValue);
        return (TariffUtil.TariffSection) infoBoxValue;
    }
}
