package de.talnolor.jni;

/**
 * A string handed to the native library "talnolor": the Java text and the length the library
 * reads of it, where a negative length means the whole text.
 */
public final class HLibString {

    public final String value;
    public final int length;

    public HLibString(String value, int length) {
        this.value = value;
        this.length = length;
    }
}
