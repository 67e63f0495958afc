/*
 * Maps an external link to its connection, or to null when the link itself is null. It drives the
 * view model's connection data.
 */
package de.talnolor.tariff.xbook.ui;

import de.talnolor.data.ExternalLink;

import androidx.arch.core.util.Function;

public final class ExternalLinkConnectionMapper<I, O> implements Function
{
    public static final ExternalLinkConnectionMapper INSTANCE = new ExternalLinkConnectionMapper<>();

    @Override
    public final Object apply(Object externalLink) {
        ExternalLink data = (ExternalLink) externalLink;
        return data != null ? data.getConnection() : null;
    }
}
