package app.journey;

/**
 * A screen shown for "my train": the journey the user travels on, or the hint that there is
 * none yet.
 */
public interface MyTrainContent {
}
