/*
 * Exposes z-index, order, width and height as primitive ints.
 */
package app.journey2;

public interface ZIndexed {

    public int getZIndex();
    public int getOrder();
    public int getWidth();

    public int getHeight();
}
