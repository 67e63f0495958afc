/*
 * Kotlin one-argument function that casts its argument to LiveMapProduct and returns that
 * product's id; any other argument type throws ClassCastException.
 */
package app.map2;

import de.talnolor.maps.pojo.LiveMapProduct;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProductIdSelector extends Lambda implements Function1 {

    public static final ProductIdSelector INSTANCE = new ProductIdSelector();

    public ProductIdSelector() {
        super(1);
    }

    @Override
    public Object invoke(Object param) {
        LiveMapProduct it = (LiveMapProduct) param;
        return it.getId();
    }
}
