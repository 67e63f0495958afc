/*
 * Static holder for one ControlledRunner instance, created when the class loads.
 */
package app.request;

import concurrency.ControlledRunner;

public final class SharedCache {
    public static final SharedCache nullValue = null;
    public static final ControlledRunner<Object> store;

    static {
        store = new ControlledRunner<Object>();
    }
}
