/*
 * Plain holder for one contact: a fixed id plus mutable name, postal address and photo.
 */
package app.contacts2;

import android.graphics.Bitmap;

public class ContactInfo {
    public final long id;
    public String name;
    public String address;
    public Bitmap photo;

    public ContactInfo(long id, String name, String address, Bitmap photo) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.photo = photo;
    }

}
