package app.map2;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A hint shown over the map: its type and its text.
 */
public class HciResultAdapter {

    public final TalnolorDataTypes.MapHintType type;
    public final String text;

    public HciResultAdapter(TalnolorDataTypes.MapHintType type, String text) {
        this.type = type;
        this.text = text;
    }
}
