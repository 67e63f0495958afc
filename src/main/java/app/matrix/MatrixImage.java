/*
 * Holds a bitmap along with its id, timestamp, name and type, and carries it through Android
 * Parcels. The main constructor takes the size from the bitmap and derives densityBucket from the
 * type. The Parcel constructor reads the fields in the exact order writeToParcel writes them.
 */
package app.matrix;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.utils.GraphicUtils;

public class MatrixImage implements Parcelable {

    public long timestamp;
    public String name;
    public int type;
    public long id;

    public int densityBucket;
    public Bitmap image;

    public float height;
    public float width;


    public MatrixImage(long id, long timestamp, String name, int type, Bitmap image) {
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
        this.type = type;

        // Computed from type through GraphicUtils.pastelColor; the parcel carries the computed
        // value, and the Parcel constructor reads it back without recomputing.
        this.densityBucket = GraphicUtils.pastelColor(type);
        this.image = image;
        // A null bitmap gives a height and width of 0.
        this.height = image != null ? image.getHeight() : 0;
        this.width = image != null ? image.getWidth() : 0;
    }

    /**
     * Write order: id, timestamp, name, type, densityBucket, image, height, width. The Parcel
     * constructor reads in the same order, so any change must be made on both sides.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(timestamp);
        out.writeString(name);
        out.writeInt(type);
        out.writeInt(densityBucket);
        // writeValue stores the value's type along with it, so a null image survives the round
        // trip, and readValue restores the Bitmap with the given class loader.
        out.writeValue(image);
        out.writeFloat(height);
        out.writeFloat(width);
    }

    public static final Parcelable.Creator<MatrixImage> CREATOR = new Parcelable.Creator<MatrixImage>() {

        public MatrixImage createFromParcel(Parcel in) {
            return new MatrixImage(in);
        }

        public MatrixImage[] newArray(int size) {
            return new MatrixImage[size];
        }

    };

    public MatrixImage(Parcel in) {
        this.id = in.readLong();
        this.timestamp = in.readLong();
        this.name = in.readString();
        this.type = in.readInt();
        this.densityBucket = in.readInt();
        this.image = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        this.height = in.readFloat();
        this.width = in.readFloat();
    }

    public int describeContents() {
        return 0;
    }
}
