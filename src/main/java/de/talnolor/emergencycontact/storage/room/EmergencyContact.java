package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

/**
 * One row of the table emergency_contact: name, phone number and the id of the stored photo. The
 * photo itself is kept in memory only and loaded from the bitmap store by its id.
 */
public class EmergencyContact {

    /** Primary key; 0 until the row is stored. */
    public long uid;
    public String phoneNumber;
    public String name;
    /** Id of the photo in the bitmap store. */
    public int bitmapStorageId;
    /** The photo, not stored in the table. */
    public Drawable drawable;

    public EmergencyContact(String name, String phoneNumber, int bitmapStorageId) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.bitmapStorageId = bitmapStorageId;
    }

    public EmergencyContact(String name, String phoneNumber, Drawable drawable) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.drawable = drawable;
    }

    /** Copies all fields of the given contact, including its key. */
    public EmergencyContact(EmergencyContact other) {
        this.uid = other.uid;
        this.phoneNumber = other.phoneNumber;
        this.name = other.name;
        this.bitmapStorageId = other.bitmapStorageId;
        this.drawable = other.drawable;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitmapStorageId() {
        return bitmapStorageId;
    }

    public void setBitmapStorageId(int bitmapStorageId) {
        this.bitmapStorageId = bitmapStorageId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
