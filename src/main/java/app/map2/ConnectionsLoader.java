/*
 * Loads a batch of journey loaders and blocks the calling thread until each has reported, then
 * signals its own callback once. run counts loaders that are already loading without a failed
 * result as finished and starts the rest with this object as their callback. It then waits on lock
 * until progress reaches count. Both callback methods raise progress under the same lock and
 * notify when the last report arrives.
 */
package app.map2;

import android.content.Context;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;

import app.dataloader.DefaultLoadTaskFactory;
import app.journey2.JourneyLoader;
import app.journey2.JourneyResult;

import java.util.Vector;

public class ConnectionsLoader implements LoadDataCallback,Runnable{

    public Context context;
    public Vector<JourneyLoader> connections;
    public LoadDataCallback callback;
    public int count;
    public int progress;
    public final Object lock;

    public ConnectionsLoader(Context context,
            Vector<JourneyLoader> connections, LoadDataCallback callback) {
        this.context = context;
        this.connections = connections;
        this.callback = callback;
        this.lock = new Object();
    }

    @Override
    public void onLoadingError(RequestError error) {
        synchronized (this.lock) {
        	this.progress++;
        	if(this.progress == this.count) {
        		this.lock.notify();
        	}
        }
    }

    @Override
    public void onLoadingComplete() {
        synchronized (this.lock) {
        	this.progress++;
        	if(this.progress == this.count){
        		this.lock.notify();
        	}
        }
    }

    @Override
    public void run(){
    	// A null or empty batch completes at once, without touching count or progress.
    	if(this.connections == null || this.connections.size() == 0){
    		if(this.callback!=null){
    			this.callback.onLoadingComplete();
    		}
    		return;
    	}
    	this.count = this.connections.size();
    	JourneyResult result = null;
    	for(JourneyLoader conn : this.connections){
    		result = conn.getResult();
    		if(conn.isLoading() && (result == null || !result.isFailed())){
    			synchronized (this.lock) {
    				this.progress++;
    			}
    		} else {
    			conn.loadData(DefaultLoadTaskFactory.getInstance(context),this);
    		}
    	}
    	synchronized (this.lock) {
    		// The check runs under the lock because loads may finish before the wait. If all have
    		// already reported, waiting would block, since no further notify would come.
    		if(this.progress < this.count){
    			try {
    				this.lock.wait();
    			} catch (InterruptedException e) {
    			}
    		}
    	}
    	if(this.callback!=null){
    		this.callback.onLoadingComplete();
    	}
    }
}
