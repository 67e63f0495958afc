/*
 * Picks the product group LiveData for a location tab: ordinal 0 gives the live groups, ordinal 1
 * the alternative groups, and any other ordinal null; a null tab throws NullPointerException.
 */
package app.location.screen;

import androidx.arch.core.util.Function;

import de.talnolor.location.LocationTab;

public class StationTableSourceMapper implements Function {
    public final StationTableViewModel viewModel;

    public StationTableSourceMapper(StationTableViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object apply(Object value) {
        switch (((LocationTab)value).ordinal()) {
            default:
                return null;
            case 0:
                return viewModel.options.productGroupsLive;
            case 1:
                return viewModel.options.productGroupsAlt;
        }
    }
}
