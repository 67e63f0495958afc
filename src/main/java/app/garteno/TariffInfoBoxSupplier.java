package app.garteno;

import androidx.lifecycle.LiveData;

import de.talnolor.tariff.TariffUtil;

import java.util.Objects;

/**
 * Returns the current section. Throws NullPointerException when no value is set.
 */
public final class TariffInfoBoxSupplier extends dg.k_2 implements cg.a_2 {
    public final LiveData infoBox;

    public TariffInfoBoxSupplier(LiveData liveData) {
        super(0);
        this.infoBox = liveData;
    }

    @Override
    public Object b() {
        Object infoBoxValue = infoBox.getValue();
        Objects.requireNonNull(infoBoxValue);
        return (TariffUtil.TariffSection) infoBoxValue;
    }
}
