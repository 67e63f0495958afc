package camera;

import com.google.android.gms.maps.CameraUpdate;

/**
 * Receives the camera updates computed by a {@link CameraEvent2}.
 */
public interface CameraUpdateListener {

    /**
     * Informs the underlying mapview of the requested update.
     *
     * @param cameraUpdate the cameraUpdate to send to the map
     */
    void onCameraUpdate(CameraUpdate cameraUpdate);

}
