package app.storage;

import android.graphics.Bitmap;

/**
 * save returns an id that load and delete accept. BitmapFileStore returns 0 when saving fails.
 */
public interface ImageStore {
    int save(Bitmap bitmap);
    Bitmap load(int id);
    void delete(int id);
}
