package stationoptions;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.request.RequestParamsHolder;
import app.search.LocationItem;
import app.ui2.OptionViewBuilder;

import de.talnolor.data.request.options.ui.OptionUiGroup;

/**
 * Builds the option views of the station board request.
 */
public class WellaLinOptionViewBuilder extends OptionViewBuilder<LocationItem> {

    /**
     * Opens the station search that picks the direction of the board.
     */
    public View.OnClickListener stationSearchClickListener;

    public WellaLinOptionViewBuilder(Context context, RequestParamsHolder<LocationItem> optionsModel, LifecycleOwner lifecycleOwner, OptionUiGroup optionUiGroup) {
        super(context, lifecycleOwner, optionUiGroup, optionsModel);
    }
}
