/*
 * Builds the icon and display text for one journey section attribute. The constructor maps the
 * attribute id through a shared property table to an icon resource name, and getIcon resolves that
 * name to a drawable. getText walks the attribute's value array and treats each entry starting
 * with "$" as a tag whose following entries are its arguments. It joins the formatted pieces with
 * spaces and falls back to the attribute key when no piece was produced.
 */
package app.format;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import app.journey2.SectionAttribute;

import app.journey3.HciUtils;

import java.util.Properties;

public class AttributionEntry {
    /**
     * Shared by every instance: the first constructor call fills it and later instances reuse it
     * without reading the table again.
     */
    public static Properties attributionNames;

    public final Context context;
    public final SectionAttribute attribution;

    /**
     * Resource name used by getIcon; for example, an id "X" with no table entry gives
     * "haf_attr_X".
     */
    public final String iconKey;

    public AttributionEntry(Context context, SectionAttribute attribution) {
        this.context = context;
        this.attribution = attribution;
        String key = attribution.getId();

        if (attributionNames == null) {
            attributionNames = AppUtils.readResourceTable(context, "haf_attrib");
        }

        // The lookup uses the trimmed id, but the fallback below appends the id exactly as given,
        // including any surrounding spaces.
        String name = attributionNames.getProperty(key.trim());
        iconKey = "haf_attr_" + (name != null ? name : key);
    }

    public Drawable getIcon() {
        int iconResId = GraphicUtils.getIconResIdByName(context, iconKey, R.drawable.haf_attribute_default);
        // A resource id of 0 yields null instead of a drawable.
        return iconResId == 0 ? null : context.getDrawable(iconResId);
    }

    public String getText() {
        // Stays null unless at least one tag produced text, which lets the key fallback below
        // apply.
        @Nullable String text = null;

        if (attribution != null) {
            String res = "";
            // Argument values are not skipped after a tag; they are visited too, but only values
            // starting with "$" are handled as tags.
            for (int i = 0; i < attribution.getValues().length; i++) {
                String currValue = attribution.getValues()[i];
                if (currValue != null && currValue.startsWith("$")) {
                    if (res.length() > 0) {
                        res += " ";
                    }
                    @Nullable String curText = null;
                    // An unknown tag matches no case, leaves curText null and contributes nothing.
                    switch (currValue) {
                        case "$DIST": // distance
                            if (attribution.getValues().length > i + 1) {
                                String valueString = attribution.getValues()[i + 1];
                                if (valueString != null && valueString.length() != 0) {
                                    int value;
                                    // A value that is not an integer makes parseInt throw
                                    // NumberFormatException, and it leaves getText.
                                    value = Integer.parseInt(valueString);
                                    String distanceString = TransitTextFormat.formatDistance (context, value);
                                    curText = context.getResources().getString(R.string.attrib_text_distance, distanceString);
                                }
                            }
                            break;

                        case "$DUR_ST": // duration
                            if (attribution.getValues().length > i + 1) {
                                String valueString = attribution.getValues()[i + 1];
                                if (valueString != null && valueString.length() != 0) {
                                    // The three duration tags parse and format in the same way
                                    // with two units of precision; they differ only in the string
                                    // resource that wraps the result.
                                    int minutes = HciUtils.parseTimeToMinutes(valueString);
                                    String durationString = TransitTextFormat.formatDurationSecondsStyled(context, minutes, 2);
                                    curText = context.getResources().getString(R.string.attrib_text_dur_st, durationString);
                                }
                            }
                            break;

                        case "$DUR_W2D": // duration
                            if (attribution.getValues().length > i + 1) {
                                String valueString = attribution.getValues()[i + 1];
                                if (valueString != null && valueString.length() != 0) {
                                    int minutes = HciUtils.parseTimeToMinutes(valueString);
                                    String durationString = TransitTextFormat.formatDurationSecondsStyled(context, minutes, 2);
                                    curText = context.getResources().getString(R.string.attrib_text_dur_w2d, durationString);
                                }
                            }
                            break;

                        case "$DUR_W2C": // duration
                            if (attribution.getValues().length > i + 1) {
                                String valueString = attribution.getValues()[i + 1];
                                if (valueString != null && valueString.length() != 0) {
                                    int minutes = HciUtils.parseTimeToMinutes(valueString);
                                    String durationString = TransitTextFormat.formatDurationSecondsStyled(context, minutes, 2);
                                    curText = context.getResources().getString(R.string.attrib_text_dur_w2c, durationString);
                                }
                            }
                            break;

                        case "$ZONE_ARR": // AE-Zone Ankunft
                            // Needs two following values, the from and the to zone id, and both
                            // must be non-empty, otherwise no text is added.
                            if (attribution.getValues().length > i + 2) {
                                String fromId = attribution.getValues()[i + 1];
                                String toId = attribution.getValues()[i + 2];
                                if (fromId != null && fromId.length() != 0 && toId != null && toId.length() != 0) {
                                    curText = context.getResources().getString(R.string.attrib_text_az_id, fromId, toId);
                                }
                            }
                            break;

                        case "$WALK_TEXT": // z.B. "Außenstrecke"
                            if (attribution.getValues().length > i + 1) {
                                // The following value is shown verbatim; a null or empty value
                                // falls back to the default walk text, and a tag with no following
                                // value adds nothing.
                                curText = attribution.getValues()[i + 1];
                                if (curText == null || curText.length() == 0) {
                                    curText = context.getResources().getString(R.string.attrib_text_walk_default);
                                }
                            }
                            break;
                    }
                    if (curText != null) {
                        res += curText;
                    }
                }
            }
            if (res.length() > 0) {
                text = res;
            }
        }

        // Covers both a null attribution and tags that produced no text.
        if (TextUtils.isEmpty(text) && attribution != null) {
            text = attribution.getKey();
        }

        // Never returns null, so callers can use the result directly as display text.
        return text != null ? text : "";
    }
}
