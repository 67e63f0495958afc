/*
 * Builds the Room write adapters for the emergency_contact table: one inserts or replaces a row,
 * one deletes by uid, and one updates a row by uid. Each adapter pairs the SQL from createQuery
 * with a bind method. That method copies an EmergencyContact's fields into the statement's 1-based
 * placeholders, in the column order the SQL lists. EmergencyContactQuery also runs its reads
 * against the database field.
 */
package app.emergency2;

import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class EmergencyContactDao implements EmergencyContactStore {

	public final RoomDatabase database;

  public final EntityInsertionAdapter<EmergencyContact> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<EmergencyContact> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<EmergencyContact> updateAdapter;

  public EmergencyContactDao(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so an unsaved contact can get its key from SQLite
        // when uid is an integer primary key. INSERT OR REPLACE overwrites any row that conflicts
        // on a unique column instead of failing.
        return "INSERT OR REPLACE INTO `emergency_contact` (`uid`,`phone_number`,`name`,`bitmap_storage_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        statement.bindLong(1, uid);
        // Each nullable string is bound with bindNull when absent instead of passing null to
        // bindString.
        if (entity.getPhoneNumber() == null) {
          statement.bindNull(2);
        } else {
          final String phoneNumber = entity.getPhoneNumber();
          statement.bindString(2, phoneNumber);
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          final String name = entity.getName();
          statement.bindString(3, name);
        }
        long bitmapStorageId = entity.getBitmapStorageId();
        statement.bindLong(4, bitmapStorageId);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `emergency_contact` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        statement.bindLong(1, uid);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT cancels the statement on a constraint conflict; uid appears both in SET
        // and in WHERE, so bind fills five placeholders.
        return "UPDATE OR ABORT `emergency_contact` SET `uid` = ?,`phone_number` = ?,`name` = ?,`bitmap_storage_id` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        statement.bindLong(1, uid);
        if (entity.getPhoneNumber() == null) {
          statement.bindNull(2);
        } else {
          final String phoneNumber = entity.getPhoneNumber();
          statement.bindString(2, phoneNumber);
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          final String name = entity.getName();
          statement.bindString(3, name);
        }
        long bitmapStorageId = entity.getBitmapStorageId();
        statement.bindLong(4, bitmapStorageId);
        // The fifth placeholder is the WHERE uid, so only the row carrying the entity's own uid is
        // changed.
        long uid_1 = entity.getUid();
        statement.bindLong(5, uid_1);
      }
    };
  }

}
