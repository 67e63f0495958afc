package app.emergency2;

import sqlite.DbStatement;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import pelvevel.DeletionOrUpdateAdapter;
import pelvevel.InsertionAdapter;
import pelvevel.SqlDatabase;

/**
 * Holds the insert, delete and update statements for the emergency_contact table, all bound to one
 * database.
 */
public final class EmergencyContactDao implements EmergencyContactStore {

	public final SqlDatabase database;

  public final InsertionAdapter<EmergencyContact> insertAdapter;

  public final DeletionOrUpdateAdapter<EmergencyContact> deleteAdapter;

  public final DeletionOrUpdateAdapter<EmergencyContact> updateAdapter;

  public EmergencyContactDao(final SqlDatabase database) {
    this.database = database;
    this.insertAdapter = new InsertionAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        // nullif writes a uid of 0 as NULL rather than 0. OR REPLACE lets a row that conflicts on
        // a unique column be overwritten instead of failing.
        return "INSERT OR REPLACE INTO `emergency_contact` (`uid`,`phone_number`,`name`,`bitmap_storage_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(DbStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        // Parameter positions 1 to 4 follow the column order in the query.
        statement.delegate.bindLong(1, uid);
        // Null strings are bound as NULL explicitly, because bindString is not called with null
        // here.
        if (entity.getPhoneNumber() == null) {
          statement.delegate.bindNull(2);
        } else {
          final String phoneNumber = entity.getPhoneNumber();
          statement.delegate.bindString(2, phoneNumber);
        }
        if (entity.getName() == null) {
          statement.delegate.bindNull(3);
        } else {
          final String name = entity.getName();
          statement.delegate.bindString(3, name);
        }
        long bitmapStorageId = entity.getBitmapStorageId();
        statement.delegate.bindLong(4, bitmapStorageId);
      }
    };
    this.deleteAdapter = new DeletionOrUpdateAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `emergency_contact` WHERE `uid` = ?";
      }

      @Override
      public void bind(DbStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        statement.delegate.bindLong(1, uid);
      }
    };
    this.updateAdapter = new DeletionOrUpdateAdapter<EmergencyContact>(database) {
      @Override
      public String createQuery() {
        // The uid is both set and matched, so it is bound twice: at 1 and at 5. OR ABORT makes a
        // constraint conflict fail the statement.
        return "UPDATE OR ABORT `emergency_contact` SET `uid` = ?,`phone_number` = ?,`name` = ?,`bitmap_storage_id` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(DbStatement statement, EmergencyContact entity) {
        long uid = entity.getUid();
        statement.delegate.bindLong(1, uid);
        if (entity.getPhoneNumber() == null) {
          statement.delegate.bindNull(2);
        } else {
          final String phoneNumber = entity.getPhoneNumber();
          statement.delegate.bindString(2, phoneNumber);
        }
        if (entity.getName() == null) {
          statement.delegate.bindNull(3);
        } else {
          final String name = entity.getName();
          statement.delegate.bindString(3, name);
        }
        long bitmapStorageId = entity.getBitmapStorageId();
        statement.delegate.bindLong(4, bitmapStorageId);
        // Same uid as position 1. The row key is never changed by this update.
        long uid_1 = entity.getUid();
        statement.delegate.bindLong(5, uid_1);
      }
    };
  }

}
