/*
 * Orders Integer keys ascending by the item width that the parent solver's metrics, cast to
 * BarGraphProductsView.BarLayout, report for them, and breaks ties by the item minimum width; the
 * cast fails unless metrics is a BarLayout.
 */
package app.format;

import de.talnolor.ui.view.BarGraphProductsView;

import java.util.Comparator;

public class ProductOrderComparator implements Comparator {
    public final RouteDiagramSolver parent;

    public ProductOrderComparator(RouteDiagramSolver routeDiagramSolver) {
        this.parent = routeDiagramSolver;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        int itemWidth = ((BarGraphProductsView.BarLayout) this.parent.metrics).getItemWidth((Integer) obj) - ((BarGraphProductsView.BarLayout) this.parent.metrics).getItemWidth((Integer) obj2);
        return itemWidth == 0 ? ((BarGraphProductsView.BarLayout) this.parent.metrics).getItemMinWidth((Integer) obj) - ((BarGraphProductsView.BarLayout) this.parent.metrics).getItemMinWidth((Integer) obj2) : itemWidth;
    }
}
