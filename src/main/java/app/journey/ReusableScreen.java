package app.journey;

/**
 * A screen that keeps its state and can be shown again instead of being created anew.
 */
public interface ReusableScreen {
}
