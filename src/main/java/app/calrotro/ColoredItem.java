package app.calrotro;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

import app.format.JourneySection;

/**
 * The super class for all lines/segments.
 *
 */

public abstract class ColoredItem extends ListItem {

    /**
     * All three colors come from getDisplayOrder(), so the upper line, lower line and marker
     * always share one value. Subclasses supply the marker style and view type.
     */
    public JourneySection source;

    /**
     * source must not be null, since every getter dereferences it.
     */
    public ColoredItem(JourneySection source) {
        this.source = source;
    }

    /**
     * Gets the upper line color.
     *
     * @return the upper line color
     */
    @Override
    public int getUpperLineColor() {
        return source.getDisplayOrder();
    }

    /**
     * Gets the upper line style.
     *
     * @return the upper line style
     */
    @Override
    public TalnolorDataTypes.LineStyle getUpperLineStyle() {
        return source.getLineStyle();
    }

    /**
     * Gets the lower line color.
     *
     * @return the lower line color
     */
    @Override
    public int getLowerLineColor() {
        return source.getDisplayOrder();
    }

    /**
     * Gets the lower line style.
     *
     * @return the lower line style
     */
    @Override
    public TalnolorDataTypes.LineStyle getLowerLineStyle() {
        return source.getLineStyle();
    }

    /**
     * Gets the marker color.
     *
     * @return the marker color
     */
    @Override
    public int getMarkerColor() {
        return source.getDisplayOrder();
    }

}
