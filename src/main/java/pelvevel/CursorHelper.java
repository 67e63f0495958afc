package pelvevel;

import android.database.Cursor;

/**
 * Reads columns that a table may lack, for example in rows written by an older schema.
 */
public final class CursorHelper {

    private CursorHelper() {
    }

    /**
     * The column's text, or defaultValue when the cursor has no such column or its value is null.
     */
    public static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index == -1 || cursor.isNull(index)) {
            return defaultValue;
        }
        return cursor.getString(index);
    }
}
