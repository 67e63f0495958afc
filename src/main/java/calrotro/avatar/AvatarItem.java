package calrotro.avatar;

import android.graphics.drawable.Drawable;

import java.util.Random;
import app.text.TextBuilders;


/**
 * Pairs an avatar name with its drawable. Only the name decides equals and hashCode, so two items
 * with the same name are equal even when their pictures differ.
 */
public class AvatarItem {
    public final String name;
    public final Drawable picture;

    
    public AvatarItem(String str, Drawable drawable) {
        // A null name becomes "avatarPicture", then the current millis, ":", and a random int, for
        // example "avatarPicture1700:42". This lets a new photo differ by name from any saved
        // avatar.
        this.name = str == null ? TextBuilders.from("avatarPicture").append(System.currentTimeMillis()).append(":").append(new Random().nextInt()).toString() : str;
        this.picture = drawable;
        // The drawable must not be null; its bounds are set to its intrinsic size so it draws at
        // full size wherever it is placed.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        return (obj instanceof AvatarItem) && ((AvatarItem) obj).name.equals(this.name);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.name.hashCode();
    }
}
