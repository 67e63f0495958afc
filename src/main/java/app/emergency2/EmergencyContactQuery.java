/*
 * Runs a prepared Room query against the database of an EmergencyContactDao and turns every row
 * into an EmergencyContact, returned as a list from a Callable.
 */
package app.emergency2;

import android.database.Cursor;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
public class EmergencyContactQuery implements Callable {

	public final RoomSQLiteQuery statement;

	public final EmergencyContactDao dao;

	public EmergencyContactQuery(EmergencyContactDao dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	/**
	 * Iterate through result set and return.
	 */
	@Override
	public Object call() {
		Cursor cursor = DBUtil.query(dao.database, statement, false, null);
		try {
			final int primaryRowIndex = CursorUtil.getColumnIndex(cursor, "uid");
			final int number = CursorUtil.getColumnIndex(cursor, "phone_number");
			final int name = CursorUtil.getColumnIndex(cursor, "name");
			final int imageId = CursorUtil.getColumnIndex(cursor, "bitmap_storage_id");
			// Columns are looked up by name once before the loop, and the list is presized to the
			// row count so it never grows while filling.
			final List<EmergencyContact> returnable = new ArrayList<EmergencyContact>(cursor.getCount());
			while (cursor.moveToNext()) {
				final EmergencyContact entity;
				final String phoneNumbers;
				final String names;
				final int imageIds;
				phoneNumbers = cursor.getString(number);
				names = cursor.getString(name);
				imageIds = cursor.getInt(imageId);
				// The constructor takes the name before the phone number; uid is not a constructor
				// argument and is set afterwards.
				entity = new EmergencyContact(names, phoneNumbers, imageIds);
				entity.setUid(cursor.getInt(primaryRowIndex));
				returnable.add(entity);

			}
			return returnable;
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		// Releasing hands the RoomSQLiteQuery back to Room's shared pool. This happens only when
		// this object is garbage-collected, so the statement stays bound for every call() made
		// before that.
		statement.release();
	}

}
