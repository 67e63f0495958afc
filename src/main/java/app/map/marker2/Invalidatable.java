/*
 * Implementations drop their cached native map item when markInvalid is called.
 */
package app.map.marker2;

public interface Invalidatable {

    void markInvalid();
}
