package app.format;

/**
 * For objects that expose a display label.
 */
public interface Labelled {

    /**
     * Returns the label of this object.
     */
    String getLabel();

}
