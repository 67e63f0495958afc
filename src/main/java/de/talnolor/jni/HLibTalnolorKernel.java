package de.talnolor.jni;

/**
 * The offline routing kernel of the native library "talnolor"; callers load the library with
 * System.loadLibrary before they ask for the kernel.
 */
public final class HLibTalnolorKernel {

    /**
     * @return the kernel instance of the loaded library
     */
    public static native HLibTalnolorKernel getKernel();
}
