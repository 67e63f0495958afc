package de.talnolor.emergencycontact.storage.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import app.emergency2.EmergencyContactDao;

/**
 * Room database holding the table emergency_contact. ContactRepository builds the single instance
 * and keeps it here.
 */
public abstract class EmergencyContactDatabase extends RoomDatabase {

    public static volatile EmergencyContactDatabase instance;

    @NonNull
    public abstract EmergencyContactDao emergencyContactDao();
}
