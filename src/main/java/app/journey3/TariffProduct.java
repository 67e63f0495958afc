/*
 * An item group that also exposes a code and a flag-dependent label.
 */
package app.journey3;

import app.journey2.ItemGroup;

public interface TariffProduct extends ItemGroup {

    String getCode();

    String getLabel(boolean flag);
}
