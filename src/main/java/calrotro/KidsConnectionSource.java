package calrotro;

import pelvevel.KidsHeaderViewModel;

/**
 * Supplies the kids navigation screen with the connection being travelled and the header text
 * built from it.
 */
public interface KidsConnectionSource {

    KidsHeaderViewModel getNavigationData();
}
