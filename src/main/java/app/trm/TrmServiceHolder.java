/*
 * Chooses one TrmService for the whole process when the class is first loaded, and keeps shared
 * screen and location state in static fields. hideTrmContainers clears the screen state and hides
 * the banner areas.
 */
package app.trm;

import android.app.Activity;
import android.view.View;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.trm.TrmScreen;
import de.talnolor.trm.TrmService;

/**
 * Stores the {@link TrmService} that is currently used.
 */
public final class TrmServiceHolder {

    public static TrmService service;

    static {
        TrmService tempService;
        try {
            tempService = (TrmService) Class.forName("de.talnolor.trm.SiemensTrmService").newInstance();
        } catch (Exception e) {
            tempService = new NoOpTrmService();
        }
        service = tempService;
    }

    public static TrmScreen mapSupport;
    public static GeoPoint lastLocation;

    /**
     * Hides the Trm containers.
     *
     * @param activity activity hosting the containers
     */

    public static void hideTrmContainers(Activity activity) {
        mapSupport=null;
        View trmContainerTop = activity.findViewById(R.id.trm_main_container_top);
        if(trmContainerTop!=null) {
            // GONE removes the container from the layout, not just from sight.
            trmContainerTop.setVisibility(View.GONE);
        }
        View trmContainerBottom = activity.findViewById(R.id.trm_main_container_bottom);
        if(trmContainerBottom!=null) {
            trmContainerBottom.setVisibility(View.GONE);
        }
    }
}
