/*
 * Shows one navigation instruction of a journey as a grid row, with a line segment, an instruction
 * icon, instruction and street texts, a distance, an attribute list and a message list. The
 * constructor inflates the row's layout, looks up the child views and reads the clickable flag and
 * the divider start visibility from the theme. setNavigationElement then fills every child from a
 * GisSection and a JourneyPart and builds the spoken description. The bottom dividers are set only
 * inside setNavigationElement, so setShowBottomDivider must be called before it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.ui2.TextAttributeAdapter;
import app.ui2.ViewListAdapter;
import app.ui.details.MessageDetailClickListener;
import app.messages.MessageMappingRegistry;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.journey2.SectionAttribute;
import app.format.TransitTextFormat;
import app.format.ViewUtils;

import de.talnolor.common.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.GraphicUtils;

import java.util.Locale;

public class IVNavigationLineView extends GridLayout {

    public PerlView lineView;
    public ImageView instructionIcon;
    public TextView streetText, instructionText, distanceText;
    public int lineColor;
    public CustomListView attrList;
    public CustomListView upperMessageList;
    public GisSection line;
    public JourneyPart part;
    public boolean bottomDivider = false;
    /**
     * One of ViewUtils.VISIBILITIES chosen by the theme attribute perlDividerStartVisibility,
     * index 2 when the theme does not set it; divider_bottom_start is shown only when this equals
     * View.VISIBLE.
     */
    public int dividerStartVisibility;

    public IVNavigationLineView(Context context) {
        super(context, null);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        // Child lookups that follow can return null if the inflated layout lacks an id, which is
        // why setNavigationElement checks each child before using it.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ivnavigation_line, this, true);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (getBackground() == null) {
            ViewUtils.setClickableBackground(this);
        }
        lineView = findViewById(R.id.perl);
        instructionIcon = findViewById(R.id.image_instruction_icon);
        streetText = findViewById(R.id.text_street);
        instructionText = findViewById(R.id.text_instruction);
        distanceText = findViewById(R.id.text_instruction_distance);
        attrList = findViewById(R.id.product_attr_list);
        upperMessageList = findViewById(R.id.rt_upper_message_list);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Clickability follows android:clickable from the current theme, and stays clickable when
        // the theme does not define it.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(null, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }

        TypedArray ta = getContext().obtainStyledAttributes(new int[]{R.attr.perlDividerStartVisibility});
        dividerStartVisibility = ViewUtils.VISIBILITIES[ta.getInteger(0, 2)];
        ta.recycle();
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.bottomDivider = showBottomDivider;
    }


    /**
     * part must be non-null because it is read without a check; line is read only when lineView
     * exists, and lineColor is stored and applied to the line.
     */
    public final void setNavigationElement(GisSection line, JourneyPart part, String messageGroup, int lineColor) {
        this.line = line;
        this.part = part;
        this.lineColor = lineColor;

        if (attrList != null) {
            JourneyPropertyList<SectionAttribute> attributes = part.getAttributes();
            TextAttributeAdapter adapter = new TextAttributeAdapter(getContext(), attributes, null);
            attrList.setAdapter(adapter);
        }

        if (upperMessageList != null) {
            // The message list shows only when the part has messages; its adapter is replaced only
            // when messageGroup is non-null, and otherwise the list keeps whatever adapter it had.
            ViewUtils.setVisible(upperMessageList, part.getMessageCount() > 0);

            if (messageGroup != null) {
                MessageMappingRegistry messageRegistry = MessageMappingRegistry.getInstance(getContext());
                upperMessageList.setAdapter(new ViewListAdapter<>(getContext(), messageRegistry.groups.get(messageGroup), part, true));
                upperMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
            }
        }

        ViewUtils.setVisible(findViewById(R.id.divider_bottom), bottomDivider);
        // The start segment of the divider needs both the bottom divider flag and a theme that
        // asks for the start segment to be VISIBLE.
        ViewUtils.setVisible(findViewById(R.id.divider_bottom_start), bottomDivider && dividerStartVisibility == View.VISIBLE);

        // instruction icon is looked up by its resource name
        Drawable drawable = null;
        if (this.part.getCategory() != null) {
            // For a category such as "WALK" the name becomes "haf_walk"; Locale.ROOT keeps the
            // lowercase result the same whatever the device language is.
            drawable = GraphicUtils.getDrawableByName(getContext(), ("haf_" + this.part.getCategory()).toLowerCase(Locale.ROOT));
        }
        if (instructionIcon != null) {
            // With no category, drawable stays null, so any icon shown before is cleared.
            instructionIcon.setImageDrawable(drawable);
        }

        if (instructionText != null) {
            instructionText.setText(this.part.getDisplayText());
            if (this.part.getDisplayText() == null) {
                instructionText.setVisibility(GONE);
            }
        }
        if (streetText != null) {
            streetText.setText(this.part.getName());
            if (this.part.getName() == null) {
                streetText.setVisibility(GONE);
            }
        }

        if (distanceText != null) {
            // Only a positive distance is shown; zero or below hides the distance text.
            if (this.part.getDistance() > 0) {
                distanceText.setText(TransitTextFormat.formatDistance(getContext(), this.part.getDistance()));
                distanceText.setVisibility(VISIBLE);
            } else {
                distanceText.setVisibility(GONE);
            }
        }

        if (lineView != null) {
            lineView.setLineStyle(this.line.getDetailStyle().getLineStyle());
            lineView.setColor(this.lineColor);
        }

        // set content description
        StringBuilder strDesc = new StringBuilder();
        // The description is the instruction text, a comma, the formatted distance, and then the
        // street name only when there is no instruction text; with no instruction text, the street
        // "Main St" gives ", " plus the distance plus " Main St, ".
        strDesc.append(this.part.getDisplayText() != null ? this.part.getDisplayText() : "");
        strDesc.append(", ");
        strDesc.append(TransitTextFormat.formatDistance(getContext(), this.part.getDistance())).append(" ");
        strDesc.append(this.part.getName() != null && this.part.getDisplayText() == null ? this.part.getName() + ", " : "");
        setContentDescription(strDesc.toString());

    }
}
