package app.livemap2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import functions.Callback1;

import platformcfg.Unit;

import java.util.Set;

/**
 * A source is started with two result callbacks and stopped with stop(); implementations decide
 * what each callback receives.
 */
public interface ObserverSource<T> {
    void start(Context context, LifecycleOwner lifecycleOwner, Callback1<? super Set<? extends T>, Unit> callback1, Callback1<? super Set<? extends T>, Unit> callback12);

    void stop();
}
