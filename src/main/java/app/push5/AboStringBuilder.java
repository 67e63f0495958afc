package app.push5;

public final class AboStringBuilder {
  // Calls b() on the database, then starts a builder holding the prefix.
  public static StringBuilder startBuilder(androidx.room.RoomDatabase database, String prefix) {
    // database.b() always runs before the prefix is appended.
    database.assertNotSuspendingTransaction();
    StringBuilder sb = new StringBuilder();
    sb.append(prefix);
    return sb;
  }
}
