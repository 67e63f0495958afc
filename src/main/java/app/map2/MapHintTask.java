/*
 * A hint queue entry that adds the Runnable run by HintQueueWorker to the type and string passed
 * to HciResultAdapter.
 */
package app.map2;

import de.talnolor.data.TalnolorDataTypes;

public class MapHintTask extends HciResultAdapter {

    public final Runnable runnable;

    public MapHintTask(TalnolorDataTypes.MapHintType mapHintType, String nextTabKey, Runnable runnable) {
        super(mapHintType, nextTabKey);
        this.runnable = runnable;
    }
}
