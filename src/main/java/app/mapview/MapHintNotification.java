/*
 * Holds one map hint: a TextView inflated from a notification layout, plus a Handler on the main
 * looper. hide and showText do no view work themselves; each posts a runnable built from this
 * object to the main thread.
 */
package app.mapview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.reachability.TaskRunnable;
import app.widget.TaggedRunnable;
import de.talnolor.android.map.R;
import de.talnolor.data.TalnolorDataTypes;

public class MapHintNotification {
    public final TalnolorDataTypes.MapHintType hintType;

    public final Context context;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public TextView textView;

    public ViewGroup container;

    public MapHintNotification(Context context, ViewGroup viewGroup, TalnolorDataTypes.MapHintType talnolorDataTypes$MapHintType) {
        this.hintType = talnolorDataTypes$MapHintType;
        this.context = context;
        this.container = viewGroup;
        // With attachToRoot false, the container only supplies layout parameters; the view is not
        // added here.
        this.textView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_map_notification, viewGroup, false);
    }

    public void hide() {
        // Without a container the hide is skipped, while showText posts regardless.
        if (this.container != null) {
            this.handler.post(new TaggedRunnable(this));
        }
    }

    public void showText(CharSequence charSequence) {
        this.handler.post(new TaskRunnable(this, charSequence));
    }
}
