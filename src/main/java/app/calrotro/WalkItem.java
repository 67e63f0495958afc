/*
 * Walk or transfer row colored from its section; walking picks view type 4 or 5, and its line has
 * no marker.
 */
package app.calrotro;

import de.talnolor.ui.view.perl.PerlView;

import app.format.JourneySection;

public class WalkItem extends ColoredItem {
    public final boolean walking;

    public WalkItem(boolean walking, JourneySection source) {
        super(source);
        this.walking = walking;
    }

    @Override
    public int getViewType() {
        return walking ? 4 : 5;
    }

    @Override
    public PerlView.MarkerStyle getMarkerStyle() {
        return PerlView.MarkerStyle.NONE;
    }
}
