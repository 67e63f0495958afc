package source;

/**
 * Marks a holder that supplies the Context (and formatters) for rendering kids mode content.
 */
public interface KidsRideSource {
}
