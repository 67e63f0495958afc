/*
 * Callback that receives either a loaded journey or the request error that stopped loading.
 */
package app.callbacks;

import de.talnolor.data.Journey;
import de.talnolor.data.request.RequestError;

public interface JourneyListener {

    void onLoadingError(RequestError errorCode);

    void onJourneyReceived(Journey journey);
}
