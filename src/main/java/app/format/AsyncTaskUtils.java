package app.format;

import android.os.AsyncTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class AsyncTaskUtils {
    /**
     * Executes the <code>{@link AsyncTask}</code> with the given code in a background
     * thread
     *
     * @return The <code>{@link AsyncTask}</code> in case there its state is altered
     */
    public static final <T> AsyncTask<Unit, Unit, T> runAsync(@NotNull Function0<? extends T> block) {
        //noinspection unchecked,CastCanBeRemovedNarrowingVariableType
        return executeAsync(block, (Function1<T, Unit>) NoOpCallback.instance);
    }

    /**
     * Runs the block on a background thread. The callback then gets the result through
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    public static final <T> AsyncTask<Unit, Unit, T> executeAsync(@NotNull Function0<? extends T> block, @NotNull final Function1<? super T, Unit> callback) {
        AsyncTask<Unit, Unit, T> task = new AsyncTask<Unit, Unit, T>() {
            @Override
            public void onPostExecute(T result) {
                callback.invoke(result);
            }

            @Override
            public T doInBackground(Unit... unitArr) {
                // an AsyncTask doesn't allow a lambda as its doInBackground method
                // -> we have to call the function reference by hand
                return block.invoke();
            }
        }.execute();

        return task;
    }
}
