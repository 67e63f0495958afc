/*
 * Maps one input to a Boolean according to the check kind chosen at construction; the four shared
 * instances cover kinds 0 to 3. Kind 0 tests for non-null, 1 for a positive Integer, 2 for a
 * non-null, non-empty CharSequence, and 3 negates a Boolean.
 */
package app.stationtable;

import androidx.arch.core.util.Function;

public final class ConditionCheck implements Function {
    public static final ConditionCheck NON_NULL = new ConditionCheck(0);
    public static final ConditionCheck POSITIVE = new ConditionCheck(1);
    public static final ConditionCheck NON_EMPTY = new ConditionCheck(2);
    public static final ConditionCheck NEGATED = new ConditionCheck(3);
    public final int kind;

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 1:
                return ((Integer) input).intValue() > 0;
            case 2:
                return input != null && ((CharSequence) input).length() > 0;
            // Kind 3 and any value other than 0, 1 or 2 land here, so the input must be a Boolean.
            default:
                return !((Boolean) input);
            case 0:
                return input != null;
        }
    }

    public ConditionCheck(int i) {
        this.kind = i;
    }
}
