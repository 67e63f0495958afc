package config2;

import android.content.Context;

import kotlin.coroutines.Continuation;

/**
 * A config item identified by a key; its value comes from a suspending load.
 */
public interface ContextLoader<T> {

    /**
     * @return the key of this config item
     */
    String getKey();

    /**
     * Suspending load of the value of this config item.
     */
    Object load(Context context, Continuation<? super T> continuation);
}
