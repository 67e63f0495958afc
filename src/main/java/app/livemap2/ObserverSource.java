/*
 * Contract for sources that, bound to a lifecycle owner, deliver sets of items to two callbacks
 * until stop is called.
 */
package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import java.util.Set;

public interface ObserverSource<T> {
    void start(Context context, LifecycleOwner lifecycleOwner, Function1<? super Set<? extends T>, Unit> callback1, Function1<? super Set<? extends T>, Unit> callback12);

    void stop();
}
