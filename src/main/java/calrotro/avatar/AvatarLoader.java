/*
 * Builds the preset avatar list from a string array of drawable resource names, resolving each
 * name in the app's package. Entries are kept in array order.
 */
package calrotro.avatar;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public class AvatarLoader {
    public final Context context;
    public List<AvatarItem> avatars;

    public AvatarLoader(Context context2) {
        this.context = context2;
        String[] stringArray = context2.getResources().getStringArray(R.array.calrotro_avatars);
        this.avatars = new ArrayList();
        for (String str : stringArray) {
            List<AvatarItem> list = this.avatars;
            Context context3 = this.context;
            Resources resources = context3.getResources();
            int identifier = resources.getIdentifier(str, "drawable", this.context.getPackageName());
            // A name with no matching drawable falls back to the picture of the array's first
            // entry but keeps its own name. For example, ["cat","gone"] gives "cat" with the cat
            // picture and "gone" with the cat picture as well.
            if (identifier == 0) {
                identifier = resources.getIdentifier(resources.getStringArray(R.array.calrotro_avatars)[0], "drawable", this.context.getPackageName());
            }
            list.add(new AvatarItem(str, androidx.core.content.ContextCompat.getDrawable(context3, identifier)));
        }
    }
}
