/*
 * Wraps a share intent in the system chooser titled "Share Logs" and starts it from the stored
 * context.
 */
package requestlog;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/** Displays a system's apps chooser for the given share intent */
public final class ShareChooserAction implements Function1 {
    public final Context context;

    public ShareChooserAction(Context context) {
        this.context = context;
    }

    public final Object invoke(Object value) {
        String title = "Share Logs";
        // Any argument that is not an Intent fails here with a ClassCastException.
        Intent intent = (Intent)value;
        Context context = this.context;
        Intent chooser = Intent.createChooser(intent, (CharSequence)title);
        context.startActivity(chooser);
        return Unit.INSTANCE;
    }
}
