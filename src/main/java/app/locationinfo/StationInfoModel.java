/*
 * A station header model that returns two externally assigned message sources as its info and
 * secondary actions, and reports compact mode from the loaded flag. Unset sources are returned as
 * null.
 */
package app.locationinfo;

import android.content.Context;

import app.journey2.MessageHolder;
import app.stationtable.WellaLinHeader;
import app.ui2.BaseViewModel;
import app.ui2.ListAdapterBase;

import de.talnolor.data.Location;

public class StationInfoModel extends WellaLinHeader {

    public BaseViewModel<MessageHolder> primarySource;

    public BaseViewModel<MessageHolder> secondarySource;

    /**
     * isCompact returns this value directly.
     */
    public boolean loaded;

    public StationInfoModel(Context context, Location station) {
        super(context, station);
    }

    @Override
    public ListAdapterBase getInfoAction() {
        return primarySource;
    }

    @Override
    public ListAdapterBase getSecondaryAction() {
        return secondarySource;
    }

    @Override
    public boolean isCompact() {
        return loaded;
    }

}
