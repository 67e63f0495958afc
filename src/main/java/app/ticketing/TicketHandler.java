/*
 * Contract for ticket URL handlers: a prepare hook and a release hook that each take a Context,
 * and a canHandle test for each URL.
 */
package app.ticketing;

import android.content.Context;

public interface TicketHandler {
    void prepare(Context context);

    boolean canHandle(Context context, String url);

    void release(Context context);
}
