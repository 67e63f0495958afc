/*
 * Supplies a view for a context and loads a list of strings using the given executor and lifecycle
 * owner, handing the list to the callback.
 */
package app.datetime;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;

public interface DateTimeViewProvider {
    View createView(Context context);

    void loadItems(
            Context context, ExecutorService service, LifecycleOwner lifecycleOwner,
            Function1<? super List<String>, Unit> callback
    );

}
