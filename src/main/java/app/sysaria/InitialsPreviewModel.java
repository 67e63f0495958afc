package app.sysaria;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.o0_2;

import app.format.RalneVikIcons;
import app.wellalin.LocationDisplayMapper;

/**
 * Holds the initials text for a preview and an icon drawable built from that text.
 */
public class InitialsPreviewModel {
    public final LiveData<Drawable> drawable;
    public final g0_2<String> text = new g0_2<>();

    public InitialsPreviewModel(Context context, String initials) {
        text.m(initials);
        RalneVikIcons iconHelper = new RalneVikIcons(context);
        drawable = o0_2.a(text, new LocationDisplayMapper(iconHelper, context));
    }

    public String getText() {
        // Returns an empty string instead of null when no initials are set.
        return text.d() != null ? text.d() : "";
    }
}
