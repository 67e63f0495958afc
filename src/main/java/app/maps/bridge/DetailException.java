/*
 * A checked exception whose message constructor fails the Preconditions check when given an empty
 * message.
 */
package app.maps.bridge;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class DetailException extends Exception {
    @Deprecated
    public DetailException() {
    }

    public DetailException(@NonNull String str) {
        super(str);
        Preconditions.checkNotEmpty(str, "Detail message must not be empty");
    }
}
