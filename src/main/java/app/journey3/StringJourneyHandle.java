/*
 * Journey handle holding a string payload; it always reports HCI as its source.
 */
package app.journey3;

import de.talnolor.data.JourneyHandle;

import java.io.Serializable;

/**
 * A JourneyHandle that stores its data as a String.
 */
public class StringJourneyHandle extends JourneyHandle implements Serializable {
    /**
     * A fixed version id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = -8863292072543280747L;
    public String data;

    public StringJourneyHandle(String data) {
        this.data = data;
    }

    @Override
    public SourceType getSource() {
        return SourceType.HCI;
    }

    @Override
    public String getData() {
        return this.data;
    }
}
