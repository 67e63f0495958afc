/*
 * Abstract base for ticket operations: the constructor ignores its activity and onStart does
 * nothing by default, while subclasses supply mode, execution, result handling, id matching and
 * status.
 */
package ticketing;

import android.app.Activity;

public abstract class TicketOperation {

    public TicketOperation(Activity activity) {}

    public void onStart() {
    }

    public abstract void setMode(int mode);

    public abstract void execute(Object... parameters);

    public abstract void onResult(Object... parameters);

    public abstract boolean matches(String operationId, String ticketId);
    public abstract int getStatus();

}
