/*
 * Runnable that attaches an image to each emergency contact in a list and then publishes the list.
 * For every contact it loads the stored bitmap by the contact's storage id, falls back to a
 * placeholder drawable when none loads, sets the image on the contact object itself, and finally
 * posts a CopiedList of the list to the given LiveData.
 */
package app.emergency.contacts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;
import app.emergency.ContextHolder;
import app.format.CopiedList;
import app.storage.BitmapFileStore;
import app.storage.StorageFactory;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

public class ContactImageLoader implements Runnable {

    public final ContactRepository repository;
    public final MutableLiveData result;
    public final List contacts;


    public ContactImageLoader(ContactRepository repository, List contacts, MutableLiveData result) {
        this.repository = repository;
        this.contacts = contacts;
        this.result = result;
    }

    @Override
    public void run() {
        for (int i = 0; i < contacts.size(); i++) {
            // The raw list is cast per element, so every element must be an EmergencyContact.
            EmergencyContact contact = (EmergencyContact) contacts.get(i);

            ContextHolder contextHolder = repository.contextHolder;
            int bitmapStorageId = contact.getBitmapStorageId();
            Drawable image;
            synchronized (contextHolder) {
                Bitmap bitmap = ((BitmapFileStore) StorageFactory.createBitmapStore()).load(bitmapStorageId);
                if (bitmap != null) {
                    image = new BitmapDrawable(contextHolder.context.getResources(), bitmap);
                } else {
                    image = contextHolder.context.getDrawable(R.drawable.haf_help_placeholder);
                }
            }
            contact.setDrawable(image);
        }

        // Posted once, after every image is set, so observers of this LiveData receive only the
        // fully loaded list.
        result.postValue(new CopiedList(contacts));

    }

}
