/*
 * Builds accessibility descriptions for messages by filling a template with a kind label and the
 * message text, then parsing the result as HTML. Also picks a title and subtitle from a message's
 * text and subject.
 */
package app.format;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import app.journey2.Message2;
import app.journey3.HciUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds accessibility descriptions and texts for messages.
 *
 */
public final class MessageDescriptions {

	public static CharSequence buildDescription(final Context context, final TalnolorDataTypes.MessageStyleType style,
																						  final String message, final boolean hasLink) {
		final List<String> parts = new ArrayList<>();

		final int template;

		// Messages with a link use a separate template.
		if (hasLink) {
			template = R.string.haf_descr_messaging_clickable;
		}
		else {
			template = R.string.haf_descr_messaging;
		}

		final int kindStringId;

		// A null style falls back to the default kind, as does any style other than CRITICAL, INFO
		// and ANNOUNCEMENT.
		if (style == null) {
			kindStringId = R.string.haf_descr_messaging_default;
		}
		else {
			switch (style) {
				case CRITICAL:
					kindStringId = R.string.haf_descr_messaging_critical;
					break;
				case INFO:
					kindStringId = R.string.haf_descr_messaging_info;
					break;
				case ANNOUNCEMENT:
					kindStringId = R.string.haf_descr_messaging_announcement;
					break;
				default:
					kindStringId = R.string.haf_descr_messaging_default;
					break;
			}
		}

		parts.add(context.getString(kindStringId));

		parts.add(message);

		// The template gets the kind label as its first argument and the message as its second.
		final String descriptionString = context.getString(template, parts.toArray());

		return HciUtils.htmlToSpannable(context, descriptionString, true);
	}


	public static String getTitle(final Message2 message) {
		// Prefers text over subject while getSubtitle prefers the reverse, so with only one
		// present both return the same string, and with neither both return empty.
		return HciUtils.nullToEmpty(message.getText() != null ? message.getText() : message.getSubject());
	}

	public static String getSubtitle(final Message2 message) {
		return HciUtils.nullToEmpty(message.getSubject() != null ? message.getSubject() : message.getText());
	}
}
