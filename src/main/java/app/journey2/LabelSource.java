/*
 * Contract for any object that supplies a single text label.
 */
package app.journey2;

public interface LabelSource {
    String getLabel();
}
