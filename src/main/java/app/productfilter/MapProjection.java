package app.productfilter;

import androidx.lifecycle.MutableLiveData;

/**
 * State of the product filter of a station board: the products there is anything for, the products
 * that are always offered, the selected products (bit masks of product classes) and the resource
 * of the product groups the filter offers.
 */
public final class MapProjection {
    /** Product classes of the loaded board, together with the fixed ones. */
    public final MutableLiveData<Integer> availableProducts = new MutableLiveData<>();
    /** Product classes always offered, unset while there are none. */
    public final MutableLiveData<Integer> fixedProducts = new MutableLiveData<>();
    /** Product classes the user selected. */
    public final MutableLiveData<Integer> selection;
    /** Array resource of the product groups the filter shows. */
    public final int productGroupsResId;

    /**
     * @param defaultProducts    the products selected at first
     * @param productGroupsResId the array resource of the product groups
     */
    public MapProjection(int defaultProducts, int productGroupsResId) {
        this.selection = new MutableLiveData<>(defaultProducts);
        this.productGroupsResId = productGroupsResId;
    }

    /**
     * @return the products there is anything for, the same data as {@link #availableProducts}
     */
    public MutableLiveData<Integer> getProducts() {
        return availableProducts;
    }
}
