package app.util3;

import android.os.SystemClock;

public class IdGenerator {

    public static byte counter;

    /**
     * Seconds since boot sit above the 8 counter bits, so 100 s and counter 3 give 25603; the
     * counter wraps after 256 calls.
     */
    public static int nextId() {
        counter++;
        long _secondsSinceBoot = SystemClock.elapsedRealtime() / 1000;
        // the low 8 bits hold the counter, masked to avoid sign extension of the byte
        return (int) ((_secondsSinceBoot << 8) | (counter & 0xFF));
    }

}
