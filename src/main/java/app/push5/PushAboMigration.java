/*
 * Runs when the database is first created and copies each push abo listed under IDLIST in the
 * "push" preference store into one of four abo tables, then copies that abo's stored events into
 * push_event. Fields common to all abo types are gathered first, and the first type-specific key
 * found picks the table. Event rows take their ids from one counter that runs across all abos. The
 * preference store is reset in the finally block whether the copy finished or stopped early.
 */
package app.push5;

import android.content.ContentValues;

import app.journey3.CommonUtils;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

/**
 * Moves the push abos and their push events from the "push" preference storage into the database.
 */
public final class PushAboMigration extends androidx.room.RoomDatabase.Callback {
  @Override
  public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "db");
    KeyValueStorage storage = StorageFactory.createStore("push");

    ContentValues parts;
    try {
      // One ContentValues is reused for every abo and cleared at the top of each pass, so keys
      // from a previous abo's type-specific branch do not carry over into the next row.
      parts = new ContentValues();

      ContentValues event = new ContentValues();

      // Shared by all abos, so event ids keep rising over the whole migration: abos with counts 2
      // and 3 get ids 0 and 1, then 2, 3 and 4.
      int eventCount = 0;

      // Migrate abos
      for (String shortId : CommonUtils.splitByAnyChar(((PrefsStorage)storage).prefs.getString("IDLIST", null), ",")) {
        // Migrate abo data
        parts.clear();
        parts.put("id", shortId);
        parts.put("status", ((PrefsStorage)storage).getString(shortId + ".status"));
        parts.put("selectedWeekdays", ((PrefsStorage)storage).getString(shortId + ".SELECTEDWEEKDAYS"));
        parts.put("partDescription", ((PrefsStorage)storage).getString(shortId + ".PARTDESC"));

        String monitorFlags = ((PrefsStorage)storage).getString(shortId + ".MONITORFLAGS");
        if (monitorFlags != null) {
          // The stored flags are comma-separated while the column takes them semicolon-separated,
          // so "a,b" is written as "a;b"; a missing value stays null.
          monitorFlags = kotlin.text.StringsKt.replace(monitorFlags, ",", ";", false);
        }
        parts.put("monitorFlags", monitorFlags);

        String subscribedChannels = ((PrefsStorage)storage).getString(shortId + ".SUBSCRIBEDCHANNELS");
        // A missing channel list is written as an empty string rather than null.
        if (subscribedChannels == null) subscribedChannels = "";
        parts.put("subscribedChannelIds", subscribedChannels);
        // True only when the stored value is exactly "1"; a missing or any other value gives
        // false.
        parts.put("noSound", kotlin.jvm.internal.Intrinsics.areEqual("1", ((PrefsStorage)storage).getString(shortId + ".NOSOUND")));

        Integer pauseLimit = null;
        String pauseValue = ((PrefsStorage)storage).getString(shortId + ".PAUSE");
        if (pauseValue != null) {
          // A non-numeric value makes parseInt throw, which jumps to the catch block and stops the
          // migration, so this and every later abo is left uncopied; the same holds for the other
          // parses below.
          pauseLimit = Integer.parseInt(pauseValue);
        }
        parts.put("pauseLimit", pauseLimit);

        // Unlike pauseLimit, which stays null when missing, the three notify values fall back to
        // -1.
        int departureWithoutRtMin = -1;
        String departureWithoutRtValue = ((PrefsStorage)storage).getString(shortId + ".NO_RT_INFO_MSG");
        if (departureWithoutRtValue != null) {
          departureWithoutRtMin = Integer.parseInt(departureWithoutRtValue);
        }
        parts.put("notifyDepartureWithoutRTMin", departureWithoutRtMin);

        int leadTime = -1;
        String leadTimeValue = ((PrefsStorage)storage).getString(shortId + ".LEADTIME");
        if (leadTimeValue != null) {
          leadTime = Integer.parseInt(leadTimeValue);
        }
        parts.put("notifyLeadTime", leadTime);

        int initialDelay = -1;
        String initialDelayValue = ((PrefsStorage)storage).getString(shortId + ".INITIALDELAY");
        if (initialDelayValue != null) {
          initialDelay = Integer.parseInt(initialDelayValue);
        }
        parts.put("notifyInitialDelay", initialDelay);

        // Migrate abo type specific data and save data to database
        if (((PrefsStorage)storage).getString(shortId + ".CONNECTION") != null) {
          // The branches are checked in the order connection, interval, journey, region, so an abo
          // with both CONNECTION and RP keys goes to connection_abo; one with none of the four
          // keys gets no abo row, but its events are still copied below.
          parts.put("connection", ((PrefsStorage)storage).getString(shortId + ".CONNECTION"));
          parts.put("reqParams", ((PrefsStorage)storage).getString(shortId + ".RP"));
          parts.put("checksum", ((PrefsStorage)storage).getString(shortId + ".CHECKSUM"));
          parts.put("checksumAnyDay", ((PrefsStorage)storage).getString(shortId + ".CHECKSUMANYDAY"));
          parts.put("isNavigationAbo", kotlin.jvm.internal.Intrinsics.areEqual("1", ((PrefsStorage)storage).getString(shortId + ".NAVIGATIONABO")));
          ((androidx.sqlite.db.framework.FrameworkSQLiteDatabase)db).insert("connection_abo", 5, parts);
        }
        else
        if (((PrefsStorage)storage).getString(shortId + ".RP") != null) {
          // An RP key without a CONNECTION key marks an interval abo, which adds only the request
          // parameters to the common fields.
          parts.put("reqParams", ((PrefsStorage)storage).getString(shortId + ".RP"));
          ((androidx.sqlite.db.framework.FrameworkSQLiteDatabase)db).insert("interval_abo", 5, parts);
        }
        else
        if (((PrefsStorage)storage).getString(shortId + ".JOURNEY") != null) {
          parts.put("journey", ((PrefsStorage)storage).getString(shortId + ".JOURNEY"));
          parts.put("journeyDepartureLocation", ((PrefsStorage)storage).getString(shortId + ".STARTSTATION"));
          parts.put("journeyArrivalLocation", ((PrefsStorage)storage).getString(shortId + ".DESTINATIONSTATION"));

          Long departureTime = null;
          String departureTimeValue = ((PrefsStorage)storage).getString(shortId + ".JNYSTARTTIME");
          if (departureTimeValue != null) {
            // Both journey times stay null when their key is missing.
            departureTime = Long.parseLong(departureTimeValue);
          }
          parts.put("journeyDepartureTime", departureTime);

          Long arrivalTime = null;
          String arrivalTimeValue = ((PrefsStorage)storage).getString(shortId + ".JNYDESTTIME");
          if (arrivalTimeValue != null) {
            arrivalTime = Long.parseLong(arrivalTimeValue);
          }
          parts.put("journeyArrivalTime", arrivalTime);
          ((androidx.sqlite.db.framework.FrameworkSQLiteDatabase)db).insert("journey_abo", 5, parts);
        }
        else
        if (((PrefsStorage)storage).getString(shortId + ".REGION") != null) {
          parts.put("regionId", ((PrefsStorage)storage).getString(shortId + ".REGION"));
          parts.put("regionName", ((PrefsStorage)storage).getString(shortId + ".REGIONNAME"));
          ((androidx.sqlite.db.framework.FrameworkSQLiteDatabase)db).insert("region_abo", 5, parts);
        }

        // Migrate abo events
        int count = 0;
        // COUNT tells how many events are stored under RECEIVED.i and MESSAGE.i for i from 0 to
        // COUNT minus 1; a missing, zero or negative count copies no events.
        String countValue = ((PrefsStorage)storage).getString(shortId + ".COUNT");
        if (countValue != null) {
          count = Integer.parseInt(countValue);
        }
        Long timeStamp = null;
        // The single TIMESTAMP of the abo is written into every one of its event rows.
        String timeStampValue = ((PrefsStorage)storage).getString(shortId + ".TIMESTAMP");
        if (timeStampValue != null) {
          timeStamp = Long.parseLong(timeStampValue);
        }

        for (int i = 0; i < count; i++) {
          event.clear();
          // The counter is read and then advanced, so ids do not restart at 0 for the next abo.
          event.put("id", eventCount++);
          event.put("aboId", shortId);
          Long received = null;
          String receivedValue = ((PrefsStorage)storage).getString(shortId + ".RECEIVED." + i);
          if (receivedValue != null) {
            received = Long.parseLong(receivedValue);
          }
          event.put("received", received);
          event.put("message", ((PrefsStorage)storage).getString(shortId + ".MESSAGE." + i));
          event.put("timestamp", timeStamp);
          ((androidx.sqlite.db.framework.FrameworkSQLiteDatabase)db).insert("push_event", 5, event);
        }
      }
    } catch (Throwable ignored) {
      // An entry that cannot be read ends the migration
    } finally {
      ((PrefsStorage)storage).reset();
    }
  }
}
