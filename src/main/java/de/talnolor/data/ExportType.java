package de.talnolor.data;

/**
 * How a connection or location is exported or shared. Code branches on the ordinal: SMS gives
 * the compact text, MAIL the full text, CALENDAR a calendar entry.
 */
public enum ExportType {
    SMS,
    MAIL,
    CALENDAR
}
