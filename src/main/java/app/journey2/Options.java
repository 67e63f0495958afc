package app.journey2;

/**
 * Options a {@link StopAttributes} can be created with; it has none of its own.
 */
public class Options {
}
