/*
 * Reads device contacts through the Android contacts provider. queryContacts returns a cursor of
 * contact ids and display names; readContact turns the cursor's current row into a ContactInfo,
 * optionally calling getPostalAddress and loadPhoto, each of which runs its own provider lookup by
 * contact id.
 */
package app.contacts2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import pelvevel.CursorHelper;
import permission.ContactsPermissionChecker;

public class ContactReader {

    public final Context context;

    public final ContactsPermissionChecker helper;

    public ContactReader(Context context) {
        this.context = context;
        helper = new ContactsPermissionChecker(context);
    }


    /**
     * Only the first row, in display-name order, is used; no row, or any exception during the
     * query, gives null. The try-with-resources closes the cursor on every path.
     */
    @Nullable
    public String getPostalAddress(long contactId) {
        try (Cursor cursor = context.getContentResolver().query(StructuredPostal.CONTENT_URI,
                new String[]{StructuredPostal.FORMATTED_ADDRESS},
                Data.CONTACT_ID + "=" + contactId,
                null,
                Data.DISPLAY_NAME)
        ) {
            if (cursor != null && cursor.moveToFirst()) {
                return CursorHelper.getString(cursor, StructuredPostal.FORMATTED_ADDRESS, null);
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the current row only and neither moves nor closes the cursor, which stays owned by the
     * caller. Returns null when the cursor lacks the contact id column or CursorHelper yields no
     * display name, so such rows produce no ContactInfo.
     */
    @Nullable
    public final ContactInfo readContact(Cursor cursor, boolean withPhoto, boolean withAddress) {
        Long id = null;
        int indexId = cursor.getColumnIndex(Data.CONTACT_ID);

        if (indexId != -1) {    //Checking the presence of the column
            id = cursor.getLong(indexId);
        }

        if (id == null) {
            return null;
        }

        String name = CursorHelper.getString(cursor, Data.DISPLAY_NAME, null);

        if (name == null) {
            return null;
        }

        String address = withAddress ? getPostalAddress(id) : null;
        Bitmap photo = withPhoto ? loadPhoto(id) : null;

        return new ContactInfo(id, name, address, photo);
    }

    /**
     * Returns null when the contact has no photo stream; decodeStream itself returns null for data
     * it cannot decode. The finally block closes the stream whether or not decoding succeeds.
     */
    public Bitmap loadPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        InputStream stream = Contacts.openContactPhotoInputStream(
                context.getContentResolver(),
                contactUri
        );

        if (stream == null) {
            return null;
        } else {
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The returned cursor, sorted by display name, must be closed by the caller; it is null when
     * the query throws.
     */
    public final Cursor queryContacts(String whereClause, String... whereArgs) {
        try {
            return context.getContentResolver().query(
                    Data.CONTENT_URI, //data table
                    new String[]{Data.CONTACT_ID, Data.DISPLAY_NAME}, //which information should be obtained
                    whereClause, //filtering condition
                    whereArgs, //filtering arguments
                    Data.DISPLAY_NAME  //sorting
            );
        } catch (
                Exception e) {
            return null;
        }
    }
}
