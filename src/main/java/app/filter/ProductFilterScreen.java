package app.filter;

import de.talnolor.location.stationtable.view.ProductFilterBar;

/**
 * Screen part that shows the product filter bar. Its observer (ObserverDispatcher) moves each
 * new product selection, a bit mask of product classes, into {@link #filterBar}.
 */
public class ProductFilterScreen {
    /** The bar that shows the selected products. */
    public ProductFilterBar filterBar;
}
