package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.format.IconDrawableLoader;
import app.format.MessageDescriptions;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.messages.MessageGroup;
import app.messages.MessageMappingRegistry;
import app.ui2.ItemListHolder;


import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom View for a TextView which supports adding icons to the text.
 *
 * The view can be instantiated using {@code <de.talnolor.ui.view.TextViewWithIcons />} in your layout xml.
 */
public final class TextViewWithIcons extends FrameLayout {
    /**
     * Wrapped TextView from the inflated layout. Every update goes through it, and each use checks
     * it for null.
     */
    public TextView textView;
    public CharSequence text;
    public List<? extends Drawable> icons;
    public int iconSpacing = 1;
    public int textIconSpacing = 1;

    public TextViewWithIcons(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this view, so text_message has to be looked up only after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_message_view_content, this, true);
        textView = (TextView) findViewById(R.id.text_message);

        if (attrs != null) {
            Context context2 = getContext();
            TypedArray attributes =
                    context2.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewWithIcons, 0, 0);

            try {
                // -1 means no style was given. Any real resource id is positive.
                int textStyle = attributes.getResourceId(R.styleable.TextViewWithIcons_haf_style, -1);
                TextView textView = this.textView;
                if (textStyle > -1 && textView != null) {
                    textView.setTextAppearance(textStyle);
                }

                // -1 means "not set", which keeps the field default of 1 for either spacing.
                int textIconSpacing = attributes.getInt(R.styleable.TextViewWithIcons_haf_horizontal_space_between_text_and_first_icon, -1);
                int iconSpacing = attributes.getInt(R.styleable.TextViewWithIcons_haf_horizontal_space_between_icons, -1);
                int maxLines = attributes.getInt(R.styleable.TextViewWithIcons_haf_maxLines, -1);
                // A color of 0 counts as "not set", so fully transparent black can never be
                // applied from XML.
                int textColor = attributes.getColor(R.styleable.TextViewWithIcons_haf_textColor, 0);
                int textSize = attributes.getDimensionPixelSize(R.styleable.TextViewWithIcons_haf_textSize, 0);
                CharSequence text = attributes.getText(R.styleable.TextViewWithIcons_haf_text);
                boolean focusable =
                        attributes.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, false);
                boolean focusableDefault =
                        attributes.getBoolean(R.styleable.TextViewWithIcons_haf_focusable, true);

                if (textIconSpacing > -1) this.textIconSpacing = textIconSpacing;
                if (iconSpacing > -1) this.iconSpacing = iconSpacing;

                final TextView textView1 = this.textView;
                if (textView1 != null) {
                    if (maxLines > -1) textView1.setMaxLines(maxLines);
                    if (textColor != 0) textView1.setTextColor(textColor);
                    if (textSize > 0) textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    if (text != null) textView1.setText(text);
                    // Both reads only agree when the focusable attribute was set explicitly.
                    if (focusable == focusableDefault) {
                        textView1.setFocusable(focusable);
                        textView1.setFocusable(focusable);
                    }
                }
            } finally {
                // The TypedArray must be recycled even if a read throws.
                attributes.recycle();
            }
        }
    }

    /**
     * updateDisplay updates the TextView depending on the current text, icons and maximum number of lines.
     * There are two cases: 1. A maximum of a single line of text is displayed or 2. multiple lines of text are displayed.
     * In case 1 the first icon is added as a compound drawable next to the text.
     * In case 2 the icons are added via a Spannable and simply displayed in the text flow.
     */
    public final void updateDisplay() {
        CharSequence text = this.text;
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(text);

            List<? extends Drawable> icons = this.icons;
            if (icons != null && !icons.isEmpty()) {
                // Up to one line: only the first icon is shown, as a compound drawable. Above one
                // line: every icon goes inline as a span.
                if (textView.getMaxLines() < 2) {
                    textView.setCompoundDrawablePadding(
                            (int) ((4 * this.textIconSpacing) * Resources.getSystem().getDisplayMetrics().density + .5f));

                    Context context = textView.getContext();
                    // The icon sits after the text in reading order: left slot for RTL, right slot
                    // for LTR.
                    if (AppUtils.isRtl(context)) {
                        textView.setCompoundDrawables(icons.get(0), null, null, null);
                    } else {
                        textView.setCompoundDrawables(null, null, icons.get(0), null);
                    }
                } else {
                    textView.setText(buildTextWithIcons(text, icons));
                }
            } else {
                // No icons: single-line mode clears any compound drawable left over. Multi-line
                // mode sets the text again without spans.
                if (textView.getMaxLines() < 2) {
                    textView.setCompoundDrawables(null, null, null, null);
                } else {
                    textView.setText(buildTextWithIcons(text, icons));
                }
            }
        }
    }

    /**
     * buildTextWithIcons prepares a Spannable text that can include images.
     *
     * @param text Text to be used
     * @param icons Drawables to be inserted after the text
     *
     * @return The Spannable to be used as new texts
     */
    public final SpannableStringBuilder buildTextWithIcons(CharSequence text, List<? extends Drawable> icons) {
        // Null text gives a builder with only the icons and no leading spaces. Null or empty icons
        // give a plain copy of the text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (text != null) spannableStringBuilder.append(text);


        if (icons != null && !icons.isEmpty()) {
            if (text != null) {
                SpannableStringBuilder textIconSpace = new SpannableStringBuilder();
                int textIconSpacing = this.textIconSpacing;
                // Ordinary spaces separate the text from the first icon, so a line may break
                // there.
                for (int i = 0; i < textIconSpacing; i++) {
                    textIconSpace.append(" ");
                }
                spannableStringBuilder.append(textIconSpace);
            }

            SpannableStringBuilder iconSpace = new SpannableStringBuilder();
            int iconSpacing = this.iconSpacing;
            for (int i = 0; i < iconSpacing; i++) {
                // Non-breaking spaces go between icons, to keep the icon run from breaking across
                // lines.
                iconSpace.append("\u00a0");
            }

            int iconCount = icons.size();
            for (int i = 0; i < iconCount; i++) {
                CenteredImageSpan imageSpan = new CenteredImageSpan(icons.get(i));

                if (i > 0) {
                    spannableStringBuilder.append(iconSpace);
                }

                spannableStringBuilder.append("a");
                spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Forwarded to the inner TextView. This can run from the View super constructor before
        // textView is assigned, hence the null check.
        if (this.textView != null) {
            this.textView.setContentDescription(contentDescription);
        }
    }

    /**
     * setIconsByDrawables sets list of icons to be shown.
     *
     * @param iconDrawables List of drawables to be displayed in the same (unresized) size as they are and in the
     *                   order of insertion.
     */
    public final void setIconsByDrawables(List<? extends Drawable> iconDrawables) {
        if (iconDrawables != null) {
            for (Drawable drawable : iconDrawables) {
                // Bounds are set to the intrinsic size because setCompoundDrawables and
                // CenteredImageSpan both rely on the bounds. The drawables are changed in place.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // A null list is allowed. updateDisplay then treats it like an empty list and clears the
        // icons.
        this.icons = iconDrawables;

        updateDisplay();
    }

    /**
     * Allows to define icons via a MessageHolder containing messages whose icon resources get resolved to
     * drawables.
     *
     * @param container the container of the ItemListHolder including the messages used
     * @param messageHolderWithIcons the ItemListHolder including the messages
     */
    public final void setIconsByMessages(String container, MessageHolder messageHolderWithIcons) {
        Context context = getContext();
        MessageGroup messageGroup = MessageMappingRegistry.getInstance(getContext()).groups.get(container);
        List<Message2> messages =
                new ItemListHolder.FilteringItemsFactory(messageGroup).buildItems(messageHolderWithIcons);
        List<Integer> cachedIcons = new ArrayList<>();
        SpannableStringBuilder iconBuilder = new SpannableStringBuilder();
        SpannableStringBuilder descriptionBuilder = new SpannableStringBuilder();
        cachedIcons.clear();
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);

            iconBuilder.append(" ");
            // One icon per filtered message, in message order.
            int iconResId = IconDrawableLoader.getIconResId(context, message);
            iconBuilder.append(
                    " ",
                    new ImageSpan(context, iconResId),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cachedIcons.add(iconResId);

            CharSequence description = MessageDescriptions.buildDescription(context, message.getStyleType(), MessageDescriptions.getTitle(message), false);
            if (!TextUtils.isEmpty(description)) {
                descriptionBuilder.append(description);
                descriptionBuilder.append(";");
            }
        }
        setIconsByResIds(cachedIcons);
        if (descriptionBuilder.length() > 0) {
            setContentDescription(TextUtils.isEmpty(text) ? descriptionBuilder : TextUtils.concat(text, " ", descriptionBuilder));
        }
    }

    /**
     * setIconsByResIds sets a list of Android resources to be shown in the view for rendering the icon resources into
     * real drawables.
     *
     * @param iconResIds List of Android resources to be shown.
     */
    public final void setIconsByResIds(List<Integer> iconResIds) {
        // A null id list yields an empty list, which clears the icons. Drawables that come back
        // null are skipped.
        List<Drawable> drawables = new ArrayList<>();

        if (iconResIds != null) {
            for (int res : iconResIds) {
                Resources resources = getResources();
                Context context = getContext();
                Drawable drawable = resources.getDrawable(res, context.getTheme());
                if (drawable != null) {
                    drawables.add(drawable);
                }
            }
        }

        setIconsByDrawables(drawables);
    }

    /**
     * setMaxLines sets the maximum number of lines (passed through to the embedded TextView).
     *
     * Setting this forces the view to update its display, because depending on how many lines should be displayed,
     * the icons will be added via Spannable to the text (more than one line) or as a single drawable next to the text
     * (one line).
     */
    public final void setMaxLines(int maxLines) {
        TextView textView = this.textView;
        if (textView != null) {
            // Going from one line to several clears the compound drawable first. The multi-line
            // branch of updateDisplay never removes it.
            if (textView.getMaxLines() == 1 && maxLines > 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            textView.setMaxLines(maxLines);
        }

        updateDisplay();
    }

    /**
     * setText sets the text to be shown in the View.
     *
     * Calling this method re-evaluates if the text should be displayed in a single- or multiline layout and updates
     * the display accordingly.
     *
     * @param text Text to be displayed.
     */
    public final void setText(CharSequence text) {
        this.text = text;

        updateDisplay();
    }

    /**
     * CenteredImageSpan ensures to position an icon in the middle of the text line.
     */
    public static final class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();

            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.descent - fontMetricsInt.ascent;

            int drawableHeight;
            drawableHeight = drawable.getBounds().bottom - drawable.getBounds().top;
            // y is the baseline. y + descent is the bottom of the font box, half the font height
            // above that is its center, and half the icon height above the center is the icon's
            // top. Example: ascent -20, descent 5, y 100, icon 16 high gives 105 - 12 - 8 = 85.
            int transY = (y + fontMetricsInt.descent) - fontHeight / 2 - (drawableHeight / 2);
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.descent - fmPaint.ascent;
                int centerY = fmPaint.ascent + fontHeight / 2;
                // Line metrics are replaced, not widened, so the icon is centered on the font's
                // middle. Example: ascent -20, descent 5, icon 30 high gives center -8, top -23,
                // bottom 7.
                fm.top = fm.ascent = centerY - (rect.bottom - rect.top) / 2;
                fm.descent = fm.bottom = centerY + (rect.bottom - rect.top) / 2;
            }

            // Width is the right bound. This assumes bounds start at x 0, as setIconsByDrawables
            // sets them.
            return rect.right;
        }
    }

    public final void setTextAppearance(Integer textAppearance) {
        TextView textView;
        // A null appearance is ignored.
        if (textAppearance != null) {
            int style = textAppearance.intValue();
            textView = this.textView;
            if (textView != null) {
                textView.setTextAppearance(style);
            }
        }
    }
}
