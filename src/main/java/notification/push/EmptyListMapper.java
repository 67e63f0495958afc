package notification.push;

import java.util.List;

/**
 * Maps the history list to whether it is empty. It expects a non-null list.
 */
public final class EmptyListMapper<I, O> implements l.a_2 {
    public static final EmptyListMapper INSTANCE = new EmptyListMapper<>();

    @Override
    public Object a(Object obj) {
        List ts = (List) obj;
        return ts.isEmpty();
    }
}
