package ar;

/**
 * Look of a station item for the products given by productMask: text color and the drawables of
 * the item's top bar and main part.
 */
public class ProductStyle {
    public final int productMask;
    public final int color;
    public final int topDrawable;
    public final int mainDrawable;

    public ProductStyle(int productMask, int color, int topDrawable, int mainDrawable) {
        this.productMask = productMask;
        this.color = color;
        this.topDrawable = topDrawable;
        this.mainDrawable = mainDrawable;
    }
}
