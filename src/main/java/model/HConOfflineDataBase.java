package model;

/**
 * The offline timetable data the app searches in when it has no connection.
 */
public interface HConOfflineDataBase {
}
