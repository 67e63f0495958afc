package providers;

/**
 * Marks a holder that supplies a Context; users cast it to the concrete holder.
 */
public interface ContextProvider {
}
