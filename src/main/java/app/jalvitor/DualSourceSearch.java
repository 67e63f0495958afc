/*
 * Lets a caller switch a journey search between an online source (primary) and an offline source
 * (secondary); flushCache, getError and start all act on current, which must be assigned before
 * any of them is called.
 */
package app.jalvitor;

import de.talnolor.data.request.RequestError;

public class DualSourceSearch extends SearchRequestBase {

    public SearchRequestBase primary;
    public SearchRequestBase secondary;
    public SearchRequestBase current;

    @Override
    public void flushCache() {
        current.flushCache();
    }

    @Override
    public RequestError getError() {
        return current.getError();
    }

    @Override
    public void start() {
        current.start();
    }

    /**
     * A target that reports an error is returned and current stays as it is; for example,
     * select(true) with primary current and a secondary without error flushes primary and makes
     * secondary current.
     */
    public synchronized RequestError select(boolean offline) {
        SearchRequestBase n = offline ? secondary : primary;
        RequestError error = n.getError();
        if (error.isError()) {
            return error;
        }
        if (offline != (current == secondary)) {
            current.flushCache();
            current = offline ? secondary : primary;
        }
        return error;
    }

}
