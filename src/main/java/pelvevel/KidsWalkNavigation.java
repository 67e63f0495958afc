/*
 * Builds the kids navigation item for a walk. title and destinationText both name the arrival
 * location, and text gives the walking duration: -1 is shown as 0 and the string is parsed as
 * HTML.
 */
package pelvevel;

import android.text.Html;

import de.talnolor.common.R;

import app.format.LocationIconProvider;
import app.journey2.GisSection;
import source.KidsWalkSource;
import app.dravitor.ContextBinder;

public class KidsWalkNavigation extends PelveVelBase {

    public KidsWalkNavigation(GisSection gis, LocationIconProvider locationIcon,
                              KidsWalkSource formatter) {
        icon = locationIcon.getIcon();
        ContextBinder binder = (ContextBinder) formatter;
        walkText = binder.context.getText(R.string.haf_kids_navigate_walk_to);
        title = gis.getArrivalStop().getLocation().getName();
        destinationText = gis.getArrivalStop().getLocation().getName();
        text.setValue(Html.fromHtml(binder.context.getString(R.string.haf_kids_navigate_additional_duration, (gis.getDuration() == -1) ? 0 : gis.getDuration())));
    }
}
