/*
 * Gives the view model access to a Context for reading strings.
 */
package emergencycontact;

import android.content.Context;

public class ContextHolder {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
