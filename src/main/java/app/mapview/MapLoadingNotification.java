/*
 * Shares one loading hint among overlapping loads by counting them. Each showText raises
 * pendingCount and posts the fixed loading text, ignoring its argument. Each hide lowers the count
 * and posts only once the count reaches zero or below.
 */
package app.mapview;

import android.content.Context;
import android.view.ViewGroup;

import app.map.reachability.TaskRunnable;
import app.widget.TaggedRunnable;
import de.talnolor.android.map.R;
import de.talnolor.data.TalnolorDataTypes;

public class MapLoadingNotification extends MapHintNotification {
    public int pendingCount = 0;
    public final CharSequence text;

    public MapLoadingNotification(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, TalnolorDataTypes.MapHintType.LOADING_INDICATOR);
        this.text = context.getText(R.string.haf_map_notification_loading_single);
    }

    @Override
    public synchronized void hide() {
        this.pendingCount--;
        if (this.pendingCount <= 0 && this.container != null) {
            this.handler.post(new TaggedRunnable(this));
        }
    }

    @Override
    public synchronized void showText(CharSequence charSequence) {
        // A count driven negative by extra hides is reset first, so two hides followed by one show
        // leave 1, not -1.
        if (this.pendingCount < 0) {
            this.pendingCount = 0;
        }
        this.pendingCount++;
        this.handler.post(new TaskRunnable(this, this.text));
    }
}
