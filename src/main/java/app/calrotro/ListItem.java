package app.calrotro;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.ui.view.perl.PerlView;

/**
 * The abstract base class for most the calrotro journey-details screen components.
 *
 */
public abstract class ListItem implements ViewTypeProvider {

    /**
     * The next (temporally later) element in a single row (disposable) chain.
     */
    public ListItem next;

    /**
     * The previous (temporally earlier) element in a single row (disposable) chain.
     */
    public ListItem previous;


    /**
     * Gets the lower line color.
     *
     * @return the lower line color
     */
    public abstract int getLowerLineColor();

    /**
     * Gets the lower line style.
     *
     * @return the lower line style
     */
    public abstract TalnolorDataTypes.LineStyle getLowerLineStyle();

    /**
     * Gets the marker color.
     *
     * @return the marker color
     */
    public abstract int getMarkerColor();

    /**
     * Gets the marker style.
     *
     * @return the marker style
     */
    public abstract PerlView.MarkerStyle getMarkerStyle();

    /**
     * Gets the upper line color.
     *
     * @return the upper line color
     */
    public abstract int getUpperLineColor();

    /**
     * Gets the upper line style.
     *
     * @return the upper line style
     */
    public abstract TalnolorDataTypes.LineStyle getUpperLineStyle();


    /**
     * Makes nextItem this item's previous, and this item nextItem's next. The recursive call
     * returns at once because previous now equals nextItem. If previous already is nextItem,
     * nothing changes, including nextItem.next.
     */
    public void link(ListItem nextItem) {
        if (previous == nextItem) {
            return;
        }

        previous = nextItem;
        if (nextItem.next != this) {
            nextItem.next = this;
            link(nextItem);
        }
    }

}
