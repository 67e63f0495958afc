/*
 * Wraps a flyout view with no-op title, reset and load hooks and a callback that subclasses can
 * invoke.
 */
package app.lormetor;

import android.view.View;

public class FlyoutContent {

    public final View view;
    public kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public FlyoutContent(View view) {
        this.view = view;
    }

    public String getTitle() {
        return null;
    }

    public void reset() {
    }

    public void load() {
    }

}
