/*
 * Dialog click listener that ignores every click; the shared INSTANCE can serve any dialog that
 * needs one.
 */
package app.livemap;

import android.content.DialogInterface;

/**
 * Ohne Funktion.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
