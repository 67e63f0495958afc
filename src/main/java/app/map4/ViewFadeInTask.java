/*
 * Starts a fade-in through ViewUtils.animateAlpha only when the view's alpha is exactly zero; any
 * other alpha leaves the view untouched.
 */
package app.map4;

import android.view.View;

import app.format.ViewUtils;

public final class ViewFadeInTask implements Runnable {
    @Override
    public final void run() {
        if (this.view.getAlpha() == 0.0f) {
            ViewUtils.animateAlpha(this.view, true);
        }
    }

    public ViewFadeInTask(View view) {
        this.view = view;
    }

    public final View view;
}
