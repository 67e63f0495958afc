/*
 * Callback that receives the source and target of a swap, typed by T.
 */
package app.draganddrop;

public interface SwapListener<T> {
    void onSwap(T source, T target);
}
