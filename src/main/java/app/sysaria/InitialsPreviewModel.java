/*
 * Holds editable initials text in LiveData and derives a drawable from it, so the drawable is
 * rebuilt from each new text value.
 */
package app.sysaria;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import app.format.RalneVikIcons;
import app.wellalin.LocationDisplayMapper;

public class InitialsPreviewModel {
    public final LiveData<Drawable> drawable;
    public final MutableLiveData<String> text = new MutableLiveData<>();

    public InitialsPreviewModel(Context context, String initials) {
        text.setValue(initials);
        RalneVikIcons iconHelper = new RalneVikIcons(context);
        // Transformations.map runs the mapper again on every text change while the resulting
        // drawable LiveData is observed.
        drawable = Transformations.map(text, (kotlin.jvm.functions.Function1) new LocationDisplayMapper(iconHelper, context)::apply);
    }

    public String getText() {
        // Returns an empty string instead of null when the text holds no value.
        return text.getValue() != null ? text.getValue() : "";
    }
}
