package app.contacts;

/**
 * Receives the contact picked from a list of emergency contacts.
 */
public interface ContactPicker {
}
