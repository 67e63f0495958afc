/*
 * Shows one journey as a product icon, a line signet, a direction label, an optional operator
 * line, departure/arrival times and a list of messages. setJourney and setMessageAdapter store
 * their input in public fields and fill the child views. Each of them then calls
 * updateContentDescription, which rebuilds the accessibility text from the journey, the visible
 * operator text and the message adapter title. Because both setters rebuild it, they can be called
 * in either order.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.utils.AppUtils;

import app.accessibility.AccessibilityHelper;
import app.format.ProductIconProvider;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.JourneyProperties;
import app.journey2.OperatorInfo;
import app.journey3.HciUtils;
import app.ui2.BaseViewModel;
import app.strings.StringBuilders;

/**
 * LinearLayout as a container for a simple ProductIconView
 * and a TextView to display the journey direction
 */
public class JourneyDirectionView extends LinearLayout {
    public ImageView productIcon;
    public ProductSignetView signetView;
    public TextView directionView;
    public View messageListSpace;
    public TextView depArrTimeView;
    public TextView operatorView;

    public CustomListView messageList;

    public Journey journey;
    public BaseViewModel<JourneyProperties> messageAdapter;

    public JourneyDirectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes the layout's children direct children of this
        // LinearLayout, which the findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.haf_view_journey_direction, this, true);
        setOrientation(VERTICAL);

        productIcon = findViewById(R.id.image_product_icon);
        // These IDs come from the common resource module. findViewById returns null for an ID the
        // layout lacks, which is why operatorView and messageList are null-checked later.
        signetView = findViewById(de.talnolor.common.R.id.text_line_name);
        directionView = findViewById(de.talnolor.common.R.id.text_direction);
        messageListSpace = findViewById(de.talnolor.common.R.id.rt_message_list_space);
        messageList = findViewById(de.talnolor.common.R.id.rt_iconized_message_list);
        operatorView = findViewById(de.talnolor.common.R.id.text_operator);
        depArrTimeView = findViewById(de.talnolor.common.R.id.text_line_dep_arr_time);
    }

    /**
     * The description is built from up to three parts joined by "; ", for example "<prefix> <name>
     * <arrow> <destination>; <operator text>; <adapter title>". The destination is appended
     * whenever it is non-null, even when it is empty.
     */
    public final void updateContentDescription() {
        SpannableStringBuilder contentDescription = new SpannableStringBuilder();
        if (journey != null) {
            Context ctx = getContext();
            String name = ctx.getString(de.talnolor.common.R.string.haf_descr_section_prefix_block) + " " + AccessibilityHelper.describe(journey.getName());
            if (journey.getDestination() != null) {
                name = StringBuilders.concat(name, " ")
                        .append(ctx.getString(de.talnolor.common.R.string.haf_descr_arrow_right))
                        .append(" ")
                        .append(journey.getDestination())
                        .toString();
            }
            contentDescription.append(name);
        }
        // Operator text is read only while its view is VISIBLE, so hidden text is never spoken.
        if (operatorView != null && operatorView.getVisibility() == VISIBLE) {
            // The separator is added only after earlier content, so the description never starts
            // with "; ".
            if (contentDescription.length() > 0) {
                contentDescription.append("; ");
            }
            contentDescription.append(operatorView.getText());
        }
        // The adapter title is included whenever an adapter is set, even if it has no items and
        // the list is hidden.
        if (messageAdapter != null) {
            if (contentDescription.length() > 0) {
                contentDescription.append("; ");
            }
            contentDescription.append(messageAdapter.getTitle());
        }
        // This is set even when the builder is empty, which clears any earlier description.
        setContentDescription(contentDescription);
    }

    public void setDepArrTimes(@Nullable String depArrTimes) {
        // Passing null hides the time view; any non-null string, including an empty one, makes it
        // visible.
        ViewUtils.setTextVisible(depArrTimeView, depArrTimes, depArrTimes != null);
    }

    @SuppressLint("RtlHardcoded")
    public void setJourney(Journey journey, boolean showGeneralOperator) {
        this.journey = journey;
        // With a null journey only the description is rebuilt. The icon, signet, direction and
        // operator views keep whatever they showed before.
        if (journey == null) {
            updateContentDescription();
            return;
        }
        ProductIconProvider iconProvider = new ProductIconProvider(getContext(), journey);
        Drawable drawable = iconProvider.getDrawable();
        // The icon view is hidden when the provider returns no drawable.
        ViewUtils.setVisible(productIcon, drawable != null);
        productIcon.setImageDrawable(drawable);
        signetView.setProductAndVisibility(journey);
        // The direction label changes only for a non-empty destination; otherwise the previous
        // text stays.
        if (journey.getDestination() != null && !journey.getDestination().isEmpty()) {
            directionView.setText(TransitTextFormat.journeyDirectionLabel(getContext(), journey, true));
            // Right gravity is set only for RTL and is never reset to another gravity here.
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }
        // When showGeneralOperator is false, the operator view is left exactly as it was.
        if (operatorView != null && showGeneralOperator) {
            OperatorInfo operatorInfo = journey.getOperator();
            if (operatorInfo != null && operatorInfo.getName() != null) {
                // The operator name is wrapped with its operator code by HciUtils.asHref, placed
                // into the haf_operator format string and rendered as HTML.
                String operatorText = getContext()
                        .getString(de.talnolor.common.R.string.haf_operator, HciUtils.asHref(operatorInfo.getName(), operatorInfo.getOperatorCode()));
                HciUtils.setHtmlText(operatorView, operatorText);
            } else {
                operatorView.setText(null);
            }
            // Visibility follows the resulting text, so a journey without an operator name hides
            // the row.
            ViewUtils.setVisible(operatorView, !TextUtils.isEmpty(operatorView.getText()));
        }
        // This runs last so that it reads the operator visibility that was just set.
        updateContentDescription();
    }

    public void setMessageAdapter(BaseViewModel<JourneyProperties> adapter) {
        this.messageAdapter = adapter;
        updateContentDescription();
        if (messageList != null) {
            messageList.setAdapter(adapter);
        }
        // A null adapter or one with zero items hides both the list and its spacer view.
        boolean hasItems = adapter != null && adapter.getCount() > 0;
        ViewUtils.setVisible(messageList, hasItems);
        ViewUtils.setVisible(messageListSpace, hasItems);
    }
}
