package app.ui.misc;

/**
 * Callbacks to show or hide something and to move an index within bounds.
 */
public interface ExpandStateCallback {

    void onShow();

    void onHide();

    void setCurrentIndex(int index);

    int getCurrentIndex();

    int getMaxValue();

    int getMinValue();

}
