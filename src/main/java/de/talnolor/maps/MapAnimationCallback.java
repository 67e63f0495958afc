package de.talnolor.maps;

/**
 * Called once a camera animation on the map has finished.
 */
public interface MapAnimationCallback {

    void animationFinished();
}
