/*
 * Binds a fragment to the navigation service while the fragment is started, and hands the
 * service's navigation session to a listener once it is bound. bindToFragment attaches one
 * observer to the fragment's lifecycle. That observer binds on start, unbinds on stop and removes
 * itself on destroy. The same object serves as the ServiceConnection, so the instance given to
 * bindService is the one later given to unbindService.
 */
package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import app.navigation2.NavigationUpdateListener;

public abstract class NavigationManagerProvider {

    /**
     * One instance plays both roles, so onStart and onStop pass the same connection object to
     * bindService and unbindService.
     */
    public static class ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleObserver {

        public final NavigationUpdateListener callback;
        public final Context context;

        private ServiceBindingLifecycleObserver(Context context, NavigationUpdateListener callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a NavigationBinder, which hands out the service object directly, is accepted;
            // any other binder makes this throw.
            if (service instanceof NavigationService.NavigationBinder) {
                NavigationService boundService = ((NavigationService.NavigationBinder) service).getService();
                // The listener gets the session on every connection, so once after each start of
                // the fragment.
                callback.onNavigationUpdate(boundService.navigationSession);
            } else {
                throw new IllegalArgumentException("Unexpected binder " + service.getClass().getName());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // BIND_AUTO_CREATE creates the service if it is not running, so the service's onCreate
            // has built its session before onServiceConnected runs.
            context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            context.unbindService(this);
        }

        /**
         * Removing the observer once the owner is destroyed drops the lifecycle's reference to it.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            ((LifecycleRegistry) owner.getLifecycle()).removeObserver(this);
        }
    }

    public static void bindToFragment(Fragment fragment, NavigationUpdateListener listener) {
        // The context is read when this is called, so the fragment must already be attached at
        // that point.
        Context context = fragment.getContext();
        ServiceBindingLifecycleObserver serviceBindingLifecycleObserver = new ServiceBindingLifecycleObserver(context, listener);
        fragment.getLifecycle().addObserver(serviceBindingLifecycleObserver);
    }

}
