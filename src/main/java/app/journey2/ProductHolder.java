/*
 * Implemented by objects that can expose an associated Product.
 */
package app.journey2;

import de.talnolor.data.Product;

public interface ProductHolder {
    Product getProduct();
}
