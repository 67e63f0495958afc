/*
 * Maps an external link to its tariff definition, or to null when the link itself is null. It
 * feeds the view model's tariff data.
 */
package de.talnolor.tariff.xbook.ui;

import de.talnolor.data.ExternalLink;

import androidx.arch.core.util.Function;

public final class TariffDefinitionMapper<I, O> implements Function
{
    public static final TariffDefinitionMapper INSTANCE = new TariffDefinitionMapper<>();

    @Override
    public final Object apply(Object externalLink) {
        ExternalLink data = (ExternalLink) externalLink;
        return data != null ? data.getTariffDefinition() : null;
    }
}
