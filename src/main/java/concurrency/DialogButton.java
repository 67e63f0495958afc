/*
 * Four constants naming how a dialog ended: cancelled, or one of three buttons.
 */
package concurrency;

public enum DialogButton {
    CANCELLED, NEGATIVE, NEUTRAL, POSITIVE;
}
