/*
 * A lifecycle observer that, each time its owner reaches ON_START, passes an ActionTask built on
 * this listener to the shared ThreadPools executor, so the work runs off the calling thread.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.format.ThreadPools;
import app.velnono.ActionTask;

public class PushUpdateListener implements LifecycleObserver {

    public final Context context;

    public PushUpdateListener(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        ThreadPools.executor.execute(new ActionTask(this));
    }
}
