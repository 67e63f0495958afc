/*
 * Single shared access point to the emergency contact table and the stored contact images.
 * getContacts exposes a LiveData that re-runs a full-table query whenever the table changes and
 * hands each result to ContactImageLoader on the repository's executor, so observers receive
 * contacts with drawables attached. The inner Insert, Update and Delete tasks first adjust the
 * image store and then change the rows inside one database transaction, blocking on disk work
 * while they run.
 */
package app.emergency.contacts;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import app.emergency.ContextHolder;
import app.emergency2.EmergencyContactDao;
import app.emergency2.EmergencyContactStore;
import app.emergency2.EmergencyContactQuery;
import app.format.CopiedList;
import app.storage.ImageStore;
import app.storage.StorageFactory;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;
import de.talnolor.utils.GraphicUtils;

import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.arch.core.util.Function;

public class ContactRepository {

    public static ContactRepository instance;

    /**
     * The first call builds the single-thread executor, the Room database if it does not exist
     * yet, the image store and a holder of the application context; later calls ignore their
     * context and return the same object.
     */
    public static ContactRepository getInstance(Context context) {      //"singleton"
        if (instance == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Context applicationContext = context.getApplicationContext();
            if (EmergencyContactDatabase.instance == null) {
                EmergencyContactDatabase.instance = Room.databaseBuilder(applicationContext.getApplicationContext(),
                        EmergencyContactDatabase.class, "emergency_contact_db").build();
            }
            instance = new ContactRepository(executor, EmergencyContactDatabase.instance.emergencyContactDao(),
                    StorageFactory.createBitmapStore(),
                    new ContextHolder(context.getApplicationContext()));
        }

        return instance;
    }


    public final Executor executor;
    public final EmergencyContactStore dao;
    public final ImageStore bitmapStorage;
    public final ContextHolder contextHolder;

    /**
     * Created once by getContacts and reused, so every caller observes the same stream.
     */
    public LiveData<CopiedList<EmergencyContact>> contactsLiveData;


    public ContactRepository(Executor executor, EmergencyContactStore appDatabase, ImageStore bitmapStorage,
                      ContextHolder contextHolder) {
        this.executor = executor;
        dao = appDatabase;
        this.bitmapStorage = bitmapStorage;
        this.contextHolder = contextHolder;
    }


    /**
     * Locks on the repository. A contact with a drawable has it converted to a bitmap and saved,
     * and the returned storage id is written onto the contact; without one it gets the onboarding
     * placeholder and storage id 0. The tasks call this before writing rows so the stored id
     * reaches the database.
     */
    public static void storeDrawable(ContactRepository repository, EmergencyContact contact) {
        synchronized (repository) {
            if (contact.getDrawable() != null) {
                int bitmapId = repository.bitmapStorage.save(GraphicUtils.toBitmap(contact.getDrawable()));
                contact.setBitmapStorageId(bitmapId);
            } else {
                contact.setDrawable(repository.contextHolder.context.getDrawable(R.drawable.haf_onboarding_contact));
                contact.setBitmapStorageId(0);
            }

        }
    }

    /**
     * The invalidation tracker LiveData runs "SELECT * FROM emergency_contact" when observed and
     * again after each change to that table; switchMap then stops following the previous loader's
     * target and follows the new one, so only images for the latest list reach observers.
     */
    public LiveData<CopiedList<EmergencyContact>> getContacts() {
        if (contactsLiveData == null) {
            EmergencyContactDao contactDao = (EmergencyContactDao) dao;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM emergency_contact", 0);
            contactsLiveData = Transformations.switchMap(
                    contactDao.database.getInvalidationTracker().createLiveData(new String[]{"emergency_contact"}, false,
                            new EmergencyContactQuery(contactDao, query)),
                    new Function<List, LiveData>() {
                        @Override
                        public LiveData apply(@Nullable List input) {
                            MutableLiveData target = new MutableLiveData<>();
                            // Images are loaded off the delivering thread; the returned MutableLiveData is
                            // filled when loading ends.
                            executor.execute(new ContactImageLoader(ContactRepository.this, input, target));
                            return target;
                        }
                    }
            ::apply);
        }

        return contactsLiveData;
    }


    /**
     * Saves each contact's image before the insert so the new rows carry the storage ids set by
     * storeDrawable.
     */
    public class InsertTask implements Runnable {
        public EmergencyContact[] contacts;

        public InsertTask(EmergencyContact[] contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                storeDrawable(ContactRepository.this, contact);
            }

            EmergencyContactDao contactDao = (EmergencyContactDao) dao;
            contactDao.database.assertNotSuspendingTransaction();
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
            // every row; images already saved above stay in the store.
            contactDao.database.beginTransaction();
            try {
                contactDao.insertAdapter.insert(contacts);
                contactDao.database.setTransactionSuccessful();
            } finally {
                contactDao.database.endTransaction();
            }
        }

    }

    /**
     * Replaces each contact's image: the stored bitmap is deleted by its current id, then the
     * drawable is saved again and the new id goes into the row update. For example, a contact with
     * storage id 7 loses image 7 and takes whatever id the store returns on the new save.
     */
    public class UpdateTask implements Runnable {
        public EmergencyContact[] contacts;

        public UpdateTask(EmergencyContact[] contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                bitmapStorage.delete(contact.getBitmapStorageId());
                storeDrawable(ContactRepository.this, contact);
            }

            EmergencyContactDao contactDao = (EmergencyContactDao) dao;
            contactDao.database.assertNotSuspendingTransaction();
            contactDao.database.beginTransaction();
            try {
                contactDao.updateAdapter.handleMultiple(contacts);
                contactDao.database.setTransactionSuccessful();
            } finally {
                contactDao.database.endTransaction();
            }
        }
    }

    /**
     * Removes the stored images first, then deletes the rows in one transaction; a contact holding
     * storage id 0 also passes 0 to the store's delete.
     */
    public class DeleteTask implements Runnable {
        public EmergencyContact[] contacts;

        public DeleteTask(EmergencyContact[] contacts) {
            this.contacts = contacts;
        }

        @Override
        public void run() {
            for (EmergencyContact contact : contacts) {
                bitmapStorage.delete(contact.getBitmapStorageId());
            }

            EmergencyContactDao contactDao = (EmergencyContactDao) dao;
            contactDao.database.assertNotSuspendingTransaction();
            contactDao.database.beginTransaction();
            try {
                contactDao.deleteAdapter.handleMultiple(contacts);
                contactDao.database.setTransactionSuccessful();
            } finally {
                contactDao.database.endTransaction();
            }
        }
    }

}
