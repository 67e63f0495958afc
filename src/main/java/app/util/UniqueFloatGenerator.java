/*
 * Hands out floats near base + index, each different from all earlier ones.
 */
package app.util;

import java.util.HashSet;
import java.util.Set;

public class UniqueFloatGenerator {
    public Set<Float> generatedValues = new HashSet<Float>();
    public final float base;

    public UniqueFloatGenerator(float base) {
        this.base = base;
    }

    public float nextValue(int index) {
        float value = base + index;
        while (true) {
            // Steps by 0.01 until the value is new: base 1 and index 2 give about 3.01, then about
            // 3.02 on a repeat call.
            value += 0.01f;
            if (!generatedValues.contains(value))
                break;
        }
        generatedValues.add(value);
        return value;
    }
}
