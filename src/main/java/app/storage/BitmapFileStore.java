/*
 * Stores bitmaps as files in the app's private "bitmaps" directory, one file per integer id. save
 * picks a random positive id, writes the bitmap to the file that fileFor gives for that id and
 * returns the id, or 0 if writing throws. load and delete turn the same id back into the same file
 * through fileFor, so fileFor is the only place where ids become file names.
 */
package app.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class BitmapFileStore implements ImageStore {
    public final Context context;

    public BitmapFileStore(Context context) {
        this.context = context;
    }

    /**
     * The file name is the id in lowercase hex, so id 255 maps to "ff.jpg". getDir creates the
     * directory when it does not exist yet.
     */
    public final File fileFor(int id) {
        return new File(new ContextWrapper(this.context).getDir("bitmaps", Context.MODE_PRIVATE), Integer.toHexString(id) + ".jpg");
    }

    @Override // app.storage.ImageStore
    public Bitmap load(int id) {
        FileInputStream fileInputStream = null;
        try {
            // A missing file is caught below and reported as null. decodeStream also returns null
            // when the bytes cannot be decoded.
            fileInputStream = new FileInputStream(fileFor(id));
            return BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            // Close failures are swallowed because the result, a bitmap or null, is already
            // decided.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override // app.storage.ImageStore
    public void delete(int id) {
        fileFor(id).delete();
    }

    @Override // app.storage.ImageStore
    public int save(Bitmap bitmap) {
        // nextInt(2147483646) yields 0..2147483645, so adding 1 gives 1..Integer.MAX_VALUE. A
        // successful save therefore never returns 0, which stays reserved for failure.
        int id = new Random().nextInt(2147483646) + 1;
        File file = fileFor(id);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            // 0 signals that the bitmap could not be stored
            id = 0;
        } finally {
            // The stream is closed on both success and failure; a close error does not change the
            // returned id.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return id;
    }
}
