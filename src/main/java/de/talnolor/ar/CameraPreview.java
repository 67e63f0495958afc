package de.talnolor.ar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the back camera's picture behind the station boxes while the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException | RuntimeException e) {
            // No camera or no access: the boxes are drawn without a picture behind them.
            stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Ends the preview and releases the camera; safe to call more than once.
     */
    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
