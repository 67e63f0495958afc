/*
 * Refreshes the tariff of a connection in the background by reconstructing the journey from its
 * reconstruction key, then reports success to a listener. It observes the given lifecycle so that
 * destroying the owner cancels the task and drops its references. release detaches the observer
 * and clears the context, listener and owner.
 */
package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.dataloader.HttpConnection;
import app.dataloader.JourneyRequests;

import app.journey2.Connection;
import app.journey3.TalnolorConnection;

public class TariffUpdateTask extends AsyncTask<Connection,Void,Boolean> implements DefaultLifecycleObserver {

    public interface ResultListener {
        void onResult(boolean result);
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public ResultListener listener;
    public LifecycleOwner lifecycleOwner;

    // Detaches from the lifecycle and drops all held references
    public final void release() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        lifecycleOwner = null;
        context = null;
        listener = null;
    }

    public TariffUpdateTask(LifecycleOwner lifecycleOwner, Context context, ResultListener listener) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
        this.listener = listener;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public Boolean doInBackground(Connection... connections) {
        // Stays false when the task is cancelled, when there is no context, connection or
        // reconstruction key, or when reconstruction returns null; only the first connection is
        // used.
        Boolean updateSuccess = false;
        Context context = this.context;
        if (!this.isCancelled() && context != null && connections != null && connections.length != 0 && connections[0] != null && connections[0].getReconstructionKey() != null) {
            // Reconstruct the connection to obtain its current tariff
            Connection updatedConnection = JourneyRequests.reconstructJourney(context, connections[0], null, null, new HttpConnection(context), null);
            if (updatedConnection != null && !this.isCancelled()) {
                // The cast assumes the reconstructed connection is a TalnolorConnection.
                connections[0].setTariff(((TalnolorConnection) updatedConnection).tariff);
                updateSuccess = true;
            }
        }
        return updateSuccess;
    }

    @Override
    public void onPostExecute(Boolean updateSuccess) {
        // The listener is read before release, which sets the field to null.
        ResultListener listener = this.listener;
        release();
        listener.onResult(updateSuccess);
    }

    @Override
    public void onCancelled(Boolean updateSuccess) {
        // On cancellation the listener is not called; only the references are dropped.
        release();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Cancelling leads to onCancelled instead of onPostExecute, so no result is reported after
        // the owner is destroyed.
        cancel(true);
        release();
    }
}
