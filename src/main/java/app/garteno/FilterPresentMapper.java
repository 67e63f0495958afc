package app.garteno;

import androidx.arch.core.util.Function;

/**
 * checks if {@link LiveData} provides a {@link TariffFilterInfo} (which means it is <em>not</em> <code>null</code>)
 */
public final class FilterPresentMapper implements Function<TariffFilterInfo, Boolean> {
    public static final FilterPresentMapper instance = new FilterPresentMapper();

    @Override
    public Boolean apply(TariffFilterInfo tariffFilterInfo) {
        // True once any filter info has been published, whatever its hasValidFilter value.
        return tariffFilterInfo != null;
    }
}
