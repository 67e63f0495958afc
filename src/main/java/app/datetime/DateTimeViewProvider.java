package app.datetime;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.y_2;

import callback.Callback1;

import java.util.List;
import java.util.concurrent.ExecutorService;

import platformcfg.Unit;

/**
 * Supplies the date and time entry view and its list items.
 */
public interface DateTimeViewProvider {
    View createView(Context context);

    /**
     * Items come back through the callback instead of a return value; the caller supplies the
     * executor.
     */
    void loadItems(
            Context context, ExecutorService service, y_2 lifecycleOwner,
            Callback1<? super List<String>, Unit> callback
    );

}
