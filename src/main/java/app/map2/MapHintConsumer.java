/*
 * Consumes map hints taken from a queue: each hint's text is shown in the notification for five
 * seconds and then hidden. The base gets the queue, a default adapter of the given hint type with
 * empty text, and the notification.
 */
package app.map2;

import android.util.Log;

import de.talnolor.data.TalnolorDataTypes.MapHintType;

import app.mapview.MapHintNotification;

import java.util.concurrent.BlockingQueue;

public class MapHintConsumer extends ResourceProvider<HciResultAdapter> {

    public MapHintConsumer(MapHintType hintType, BlockingQueue<HciResultAdapter> queue, MapHintNotification notification) {
        super(queue, new HciResultAdapter(hintType, ""), notification);
    }

    @Override
    public void consume(HciResultAdapter input) {
        String text = input.text;
        notification.showText(text);
        try {
            // The sleep blocks the consuming thread. If it is cut short, the exception is logged
            // and the hint is hidden early.
            Thread.sleep(5000L);
        } catch (Exception e) {
            Log.i( "SimpleMapHintConsumer", e.getMessage(), e);
        }
        notification.hide();
    }
}
