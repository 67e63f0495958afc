/*
 * Supplies the RecyclerView view type that selects each item's layout and holder.
 */
package app.calrotro;

public interface ViewTypeProvider {

    int getViewType();
}
