package app.listener;

import app.maps.bridge.HciResultMapper;

/**
 * Interface definition for a callback to be invoked whenever a
 * {@link HciResultMapper} changed its selection <em>state</em>.
 * That is either <em>selected</em> or <em>unselected</em>.
 *
 */
public interface SelectionListener {
    /**
     * Called whenever the <em>selection state</em> of a stop changed.
     * That is either <em>selected</em> or <em>unselected</em>.
     *
     * @param stop     the stop which selection state has changed
     * @param selected <em>true</em> if the stop has been selected or <em>false</em>
     *                 if it has been unselected
     */
    void onChanged(HciResultMapper stop, boolean selected);
}
