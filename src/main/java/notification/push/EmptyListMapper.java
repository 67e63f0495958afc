/*
 * Maps a non-null list to whether it is empty; the shared stateless INSTANCE feeds the history
 * view model's empty flag.
 */
package notification.push;

import java.util.List;

public final class EmptyListMapper<I, O> implements androidx.arch.core.util.Function {
    public static final EmptyListMapper INSTANCE = new EmptyListMapper<>();

    @Override
    public Object apply(Object obj) {
        List ts = (List) obj;
        return ts.isEmpty();
    }
}
