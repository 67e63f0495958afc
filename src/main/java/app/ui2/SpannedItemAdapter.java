/*
 * Fills three outputs once, in the constructor, from the inherited items. For each item, titles
 * gets a space plus an icon span, colors gets the icon resource id, and descriptions gets any
 * non-empty description followed by a semicolon.
 */
package app.ui2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.format.IconDrawableLoader;
import app.format.MessageDescriptions;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.messages.MessageGroup;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an icon span text and a description text for the messages of a holder.
 */
public class SpannedItemAdapter<T extends MessageHolder> extends ItemListHolder<T> {
    public final List<Integer> colors = new ArrayList<>();
    public SpannableStringBuilder titles = new SpannableStringBuilder();
    public SpannableStringBuilder descriptions = new SpannableStringBuilder();

    public SpannedItemAdapter(Context context, MessageGroup set, T list) {
        super(context, set, list);
        colors.clear();

        for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            Message2 item = items.get(itemIndex);

            // Each item adds two characters to titles: a plain space, then a space that carries
            // its ImageSpan.
            titles.append(" ");
            int drawableId = IconDrawableLoader.getIconResId(this.context, item);
            titles.append(" ", new ImageSpan(this.context, drawableId), 33);
            colors.add(drawableId);
            CharSequence descr = MessageDescriptions.buildDescription(this.context, item.getStyleType(), MessageDescriptions.getTitle(item), false);
            // Empty descriptions are skipped, and every kept one, the last included, ends with
            // ';'.
            if (!TextUtils.isEmpty(descr)) {
                descriptions.append(descr);
                descriptions.append(";");
            }
        }
    }
}
