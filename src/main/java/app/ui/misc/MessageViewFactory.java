package app.ui.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

import app.journey2.Message2;
import app.messages.MessageTag;
import app.model.CombinedMessage;

import app.format.IconDrawableLoader;
import app.format.MessageDescriptions;
import app.format.ViewUtils;

import app.journey3.HciUtils;

/**
 * Creates views for a {@link Message2} based on the layout style of its {@link MessageTag}.
 * <p>
 * Additionally, there are some {@code setXXX()} methods to customize the views. They take the view to change and
 * return the factory itself, so calls can be chained. If a method is not applicable to the view (e.g.
 * {@code setLeadText()} for an attribute view), the call will be ignored.
 */
@SuppressWarnings("UnusedReturnValue")
public class MessageViewFactory {

    public Context context;

    public boolean showActions;

    /**
     * showActions decides whether setMoreVisible does anything. It also decides whether lead
     * message descriptions mention actions.
     */
    public MessageViewFactory(Context context, boolean showActions) {
        this.context = context;
        this.showActions = showActions;
    }

    /**
     * Creates a view for the provided message according to the layout style of the tag.
     * <p>
     * The message and the tag will be added as tags with {@link R.id#tag_tagged_message} and
     * {@link R.id#tag_tagged_tag} to the view.
     *
     * @param message the message for whose data the returned view should be built
     * @param tag     the tag that defines the layout style
     * @return the returned view
     */
    public View createView(Message2 message, MessageTag tag) {
        View view;
        // Unmatched indexes, including 3, take the default branch and get a lead message view.
        switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(tag.style)) {
            case 0:
                view =
                        LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_message, null);
                setContentDescription(view, message.getStyleType(), MessageDescriptions.getTitle(message),
                        false);
                setIcon(view, message);
                break;
            case 1:
                // Only combined messages are handled here. Any other message falls through to
                // default and gets a lead message view, so the break must stay inside the if.
                if (message instanceof CombinedMessage) {
                    CombinedMessage combined = (CombinedMessage) message;
                    view = createRtMessageView();
                    // The count both selects the plural form and fills its placeholder.
                    view.setContentDescription(context.getResources().getQuantityString(R.plurals.haf_descr_messaging_combined, combined.countMessages(), combined.countMessages()));
                    String leadText = context.getResources().getQuantityString(R.plurals.haf_plural_message_combine, combined.countMessages(), combined.countMessages());
                    // 0 selects the default message text color.
                    setTextColor(view, 0);
                    setHeadText(view, null);
                    setLeadText(view, leadText);
                    setText(view, null);
                    setIcon(view, combined);
                    setMoreVisible(view, true);
                    break;
                }
            default:
                view = createLeadMessageView(message);
                break;
            case 2:
                // Shows the link as head text; lead and body text are hidden.
                view = createRtMessageView();
                setContentDescription(view, message.getStyleType(), message.getLink(), false);
                setTextColor(view, message.getColor());
                setText(view, null);
                setIcon(view, message);
                setHeadText(view, message.getLink());
                setLeadText(view, null);
                break;
            case 4:
                view = createLeadTextView(message);
                break;
            case 5:
                view = createAttributeView(message);
                break;
            case 6:
                // Same as style 1 but with the attribute layout. A combined message shows a fixed
                // "combine" label instead of its own title.
                if (message instanceof CombinedMessage) {
                    CombinedMessage combined = (CombinedMessage) message;
                    view = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
                    String string = context.getResources().getString(R.string.haf_attribute_combine);
                    view.setContentDescription(string);
                    setTextColor(view, 0);
                    setText(view, string);
                    setIcon(view, combined);
                    setMoreVisible(view, true);
                    break;
                } else {
                    view = createAttributeView(message);
                    break;
                }
        }

        // Every branch ends here, so each created view carries its message and tag.
        view.setTag(R.id.tag_tagged_message, message);
        view.setTag(R.id.tag_tagged_tag, tag);

        return view;
    }

    /**
     * Creates an attribute view for the provided message that contains the title of the message.
     *
     * @param message the message for whose data the returned view should be built
     * @return the returned view
     */
    public View createAttributeView(Message2 message) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);

        String title = MessageDescriptions.getTitle(message);

        // Attribute views never announce actions in their description.
        setContentDescription(view, message.getStyleType(), title, false);
        setTextColor(view, message.getColor());
        setText(view, title);
        setIcon(view, message);

        return view;
    }

    /**
     * Creates a message view for the provided message. The view contains the head text and the title of the message,
     * the lead text is hidden.
     *
     * @param message the message for whose data the returned view should be built
     * @return the returned view
     */
    public View createLeadTextView(Message2 message) {
        View view = createRtMessageView();

        String title = MessageDescriptions.getTitle(message);

        // Link and title are joined with a space. A null link becomes empty, e.g. link null and
        // title "Delay" give " Delay".
        setContentDescription(view, message.getStyleType(),
                String.format("%s %s",
                        HciUtils.nullToEmpty(message.getLink()),
                        MessageDescriptions.getTitle(message)),
                false);
        setTextColor(view, message.getColor());
        setHeadText(view, message.getLink());
        setLeadText(view, null);
        setText(view, title);
        setIcon(view, message);

        return view;
    }

    /**
     * Inflates an empty realtime message view.
     */
    @SuppressLint("InflateParams")
    public View createRtMessageView() {
        return LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);
    }

    /**
     * Creates a message view for the provided message. The view contains the head text and the subtitle of the
     * message as a single-line lead text, the text is hidden.
     *
     * @param message the message for whose data the returned view should be built
     * @return the returned view
     */
    public View createLeadMessageView(Message2 message) {
        View view = createRtMessageView();

        TextView leadText = view.findViewById(R.id.text_rt_message_lead);
        // Keeps a long subtitle to one line, ending in an ellipsis.
        leadText.setSingleLine();
        leadText.setEllipsize(TextUtils.TruncateAt.END);

        String title = MessageDescriptions.getSubtitle(message);

        // This is the only builder that passes showActions into the description.
        setContentDescription(view, message.getStyleType(),
                String.format("%s %s", HciUtils.nullToEmpty(message.getLink()),
                        MessageDescriptions.getSubtitle(message)), showActions);
        setTextColor(view, message.getColor());
        setHeadText(view, message.getLink());
        setLeadText(view, title);
        setText(view, null);
        setIcon(view, message);
        // Has no effect when showActions is false.
        setMoreVisible(view, true);


        return view;
    }

    /**
     * Sets the text color of all texts, or the default message text color if {@code color} is 0
     */
    public MessageViewFactory setTextColor(View view, int color) {
        // 0 cannot be used as a real color here; it always means the default message text color.
        if (color == 0) {
            color = context.getColor(R.color.haf_message_text);
        }

        TextView headText = view.findViewById(R.id.text_rt_message_head);
        TextView leadText = view.findViewById(R.id.text_rt_message_lead);
        TextView text = view.findViewById(R.id.text_rt_message_text);

        // Any of the three text views may be missing from the given view; missing ones are
        // skipped.
        if (headText != null) {
            headText.setTextColor(color);
        }
        if (leadText != null) {
            leadText.setTextColor(color);
        }
        if (text != null) {
            text.setTextColor(color);
        }
        return this;
    }

    /**
     * Sets the icon of {@link R.id#image_rt_message_icon} or hides it, if the message does not have an icon
     */
    public MessageViewFactory setIcon(View view, Message2 message) {
        // Unlike the text setters, this needs image_rt_message_icon to exist in the view.
        ImageView imageView = view.findViewById(R.id.image_rt_message_icon);
        // Only the exact name "empty" hides the icon. Any other name, including null, loads a
        // drawable.
        if ("empty".equals(message.getIconName())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(IconDrawableLoader.getIconDrawable(context, message));
            imageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Sets {@code headText} into {@link R.id#text_rt_message_head} or hides it, if the text is {@code null}
     */
    public MessageViewFactory setHeadText(View view, String headText) {
        TextView textView = view.findViewById(R.id.text_rt_message_head);
        if (headText != null) {
            // Text is set as HTML markup, not plain text.
            HciUtils.setHtmlText(textView, headText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Sets {@code text} into {@link R.id#text_rt_message_text} or hides the view if the text is {@code
     * null}
     */
    public MessageViewFactory setText(View view, String text) {
        TextView textView = view.findViewById(R.id.text_rt_message_text);
        if (text != null) {
            HciUtils.setHtmlText(textView, text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A null title leaves any existing description untouched. This setter does not return the
     * factory, so it cannot be chained.
     */
    public final void setContentDescription(View view, TalnolorDataTypes.MessageStyleType styleType, String title,
                                       boolean hasActions) {
        if (title == null) {
            return;
        }
        view.setContentDescription(MessageDescriptions.buildDescription(context, styleType, title, hasActions));
    }

    /**
     * Shows or hides the {@link R.id#image_rt_message_more} view and makes the view clickable when it is visible.
     * Nothing happens if actions are not shown.
     *
     * @param visible if the more image should be visible
     */
    public MessageViewFactory setMoreVisible(View view, boolean visible) {
        if (showActions) {
            if (visible) {
                // The clickable background is only added on show; hiding does not remove it.
                ViewUtils.setClickableBackground(view);
            }
            View moreImage = view.findViewById(R.id.image_rt_message_more);
            if (moreImage != null) {
                moreImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        return this;
    }

    /**
     * Sets {@code text} into {@link R.id#text_rt_message_lead} or hides the view if the text is {@code
     * null}
     */
    public MessageViewFactory setLeadText(View view, String text) {
        TextView textView = view.findViewById(R.id.text_rt_message_lead);
        if (text != null) {
            HciUtils.setHtmlText(textView, text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return this;
    }
}
