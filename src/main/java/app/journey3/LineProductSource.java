/*
 * Wraps a line so that its product is looked up in the common product list only when first
 * requested, then cached.
 */
package app.journey3;

import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCILine;
import de.talnolor.hci.model.HCIProduct;

import app.journey2.ProductHolder;

/**
 * Resolves the product referenced by a line lazily.
 */
public class LineProductSource implements ProductHolder {
    public final HCILine line;
    public final HCICommon common;
    public Product product;

    public LineProductSource(HCILine line, HCICommon common) {
        this.line = line;
        this.common = common;
        this.product = null;
    }

    @Override
    public Product getProduct() {
        // A failed lookup leaves product null, so each later call repeats the lookup.
        if (product == null) {
            HCIProduct p = HciUtils.getListItemOrNull(common.getProdL(), line.getProdX());
            product = p != null ? new JourneyProduct(p, common) : null;
        }
        return product;
    }
}
