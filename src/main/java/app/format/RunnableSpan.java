/*
 * A clickable text span that runs its action when the text is clicked; with a null action, clicks
 * do nothing.
 */
package app.format;

import android.text.style.ClickableSpan;
import android.view.View;

public final class RunnableSpan extends ClickableSpan {

    public final Runnable action;

    public RunnableSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.run();
        }
    }
}
