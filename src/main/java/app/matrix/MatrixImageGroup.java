/*
 * Groups MatrixImage items under a title, subtitle and note, and carries them through Android
 * Parcels. A leading marker byte keeps a null list apart from an empty one.
 */
package app.matrix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MatrixImageGroup implements Parcelable {

    public ArrayList<MatrixImage> items;
    public String title = "";
    public String subtitle = "";
    public String note = "";

    public MatrixImageGroup(ArrayList<MatrixImage> items) {
        this.items = items;
    }

    public void writeToParcel(Parcel out, int flags) {
        // 0 marks a null list and 1 a present one; an empty list is written as 1 followed by an
        // empty list, so it comes back empty, not null.
        if (items == null) {
            out.writeByte((byte)0);
        } else {
            out.writeByte((byte)1);
            out.writeList(items);
        }

        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(note);
    }

    public static final Parcelable.Creator<MatrixImageGroup> CREATOR = new Parcelable.Creator<MatrixImageGroup>() {

        public MatrixImageGroup createFromParcel(Parcel in) {
            return new MatrixImageGroup(in);
        }

        public MatrixImageGroup[] newArray(int size) {
            return new MatrixImageGroup[size];
        }

    };

    public MatrixImageGroup(Parcel in) {

        if (in.readByte() == 1) {
            items = new ArrayList<>();
            // Any marker other than 1 is read as a null list; readList rebuilds each MatrixImage
            // with the given class loader.
            in.readList(items, MatrixImage.class.getClassLoader());
        } else {
            items = null;
        }

        // The strings are read in write order and replace the "" defaults, so a field written as
        // null comes back null.
        title = in.readString();
        subtitle = in.readString();
        note = in.readString();
    }

    public int describeContents() {
        return 0;
    }
}
