/*
 * Derives a header from the current Connection: the kids header prefix plus the arrival stop's
 * name.
 */
package pelvevel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import de.talnolor.common.R;

import app.databinding.HeaderText;
import app.journey2.Connection;

public class KidsHeaderViewModel extends ViewModel {

    public final MutableLiveData<Connection> journeyData = new MutableLiveData<>();
    /**
     * The mapping reads journeyData's current value rather than j and needs a non-null connection
     * that has an arrival location.
     */
    public final LiveData<HeaderText> headerText = Transformations.map(journeyData, j -> new HeaderText(R.string.haf_kids_navigate_header_prefix, journeyData.getValue().getArrivalStop().getLocation().getName()));

}
