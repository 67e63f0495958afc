package app.kml;

import maps.Closeable2;
import maps.Disposable;
import maps.MapRemoteException;
import maps.RemoteHandle;

import android.os.RemoteException;

import kml.KmlContainer;
import kml.KmlFeature;

import java.util.HashMap;

public class StyleRegistry extends KmlContainer {

    public final void reset(HashMap<Object, Object> objects) {
        throw null;
    }

    /**
     * Releases each value by the first type it matches: dispose, then close, then remote remove.
     * Values matching none are skipped, keys are ignored and the map is not cleared.
     */
    public final void releaseAll(HashMap<? extends KmlFeature, Object> objects) {
        for (Object value : objects.values()) {
            if (value instanceof Disposable) {
                ((Disposable) value).dispose();
                continue;
            }
            if (value instanceof Closeable2) {
                ((Closeable2) value).close();
                continue;
            }
            if (value instanceof RemoteHandle) {
                try {
                    ((RemoteHandle) value).delegate.remove();
                } catch (RemoteException e) {
                    // Rethrown unchecked, which ends the loop and leaves any later values
                    // unreleased.
                    throw new MapRemoteException(e);
                }
            }
        }
    }

    protected StyleRegistry() {
        super(null, null);
    }
}
