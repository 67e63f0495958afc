/*
 * Marker type with no methods; the shown code casts it to ShortcutCandidateDao2 for queries.
 */
package app.shortcuts;

public interface ShortcutCandidateDao {
}
