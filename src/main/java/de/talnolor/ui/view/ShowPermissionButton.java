/*
 * SettingsButton built from code with null attributes, so no XML icon, title or description is
 * applied.
 */
package de.talnolor.ui.view;

import android.content.Context;

public class ShowPermissionButton extends SettingsButton {
    public static final int DEFAULT_VALUE = 0;

    public ShowPermissionButton(Context context) {
        super(context, null);
    }

}
