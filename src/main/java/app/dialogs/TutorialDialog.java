package app.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The tutorial, shown over the current screen from the menu, the settings, the more screen and
 * the startup task. It can be cancelled; the caller may set a dismiss listener before show().
 */
public class TutorialDialog extends Dialog {

    public TutorialDialog(Context context) {
        super(context);
        setTitle(de.talnolor.common.R.string.haf_nav_title_tutorial);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
