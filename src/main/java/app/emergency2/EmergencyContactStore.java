package app.emergency2;

/**
 * Data access for the table emergency_contact; {@link EmergencyContactDao} is the implementation
 * bound to the database.
 */
public interface EmergencyContactStore {
}
