/*
 * Fallback ticket handler with empty prepare and release hooks. It handles a URL only when the URL
 * is non-null and AppUtils.viewUrl returns true for it.
 */
package app.ticketing;

import android.content.Context;

import de.talnolor.utils.AppUtils;

public class DefaultTicketHandler implements TicketHandler {
    @Override
    public void prepare(Context context) {
    }

    @Override
    public boolean canHandle(Context context, String url) {
        return url != null && AppUtils.viewUrl(context, url);
    }

    @Override
    public void release(Context context) {
    }
}
