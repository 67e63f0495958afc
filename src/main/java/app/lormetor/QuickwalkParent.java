package app.lormetor;

import app.journey2.GisSection;

/**
 * What the walk instruction list's click listener needs: the walk flyout and the walk section
 * whose instructions are listed.
 */
public final class QuickwalkParent {
    public final WalkDirectionsFlyout flyout;
    public final GisSection route;

    public QuickwalkParent(WalkDirectionsFlyout flyout, GisSection route) {
        this.flyout = flyout;
        this.route = route;
    }
}
