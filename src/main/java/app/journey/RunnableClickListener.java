/*
 * Click listener that runs the given Runnable on every click, whichever view was clicked.
 */
package app.journey;

import android.view.View;

public final class RunnableClickListener
implements View.OnClickListener {
    public final Runnable runnable;

    @Override
    public final void onClick(View view) {
        this.runnable.run();
    }

    public RunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }
}
