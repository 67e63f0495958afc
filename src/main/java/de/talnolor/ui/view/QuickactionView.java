/*
 * Hosts the quick action buttons in a FlexboxLayout, all inflated from one layout and looked up by
 * id. Each listener and state setter skips a button whose lookup returned null. updateButtons is
 * the main entry: it applies visibility from a ButtonState, collects the visible buttons in a
 * fixed order, resets wrapping and dividers, and then splits them into two rows when their number
 * exceeds maxButtonsPerRow. The constructor sets the static textNextToIcon before inflating, so
 * the child QuickActionButtons read the new value.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

import app.format.ViewUtils;

/**
 * This view contains all the buttons of the quick action header. If there are more visible buttons
 * than maxButtonsPerRow, the buttons are split into two rows, see updateButtons().
 */

public class QuickactionView extends FlexboxLayout {
    /**
     * Static and shared by all instances; each constructed view overwrites it, and each
     * QuickActionButton reads it when created.
     */
    public static boolean textNextToIcon;
    public QuickActionButton pushButton;
    public QuickActionButton exportButton;
    public QuickActionButton calendarButton;
    public QuickActionButton mapButton;
    public QuickActionButton navigateButton;
    public QuickActionButton saveButton;
    public QuickActionButton extContentTariffsButton;
    public boolean pushUnavailable;
    public int maxButtonsPerRow;

    public QuickactionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.QuickActionView, 0, 0);

        try {
            // True only when both the attribute at index 1 and the app config flag are true.
            textNextToIcon = typedArray.getBoolean(1, false) && AppConfig.instance.getBoolean("DETAILS_QUICK_ACTION_TEXT_NEXT_TO_ICON", false);
            // Defaults to Integer.MAX_VALUE, so without the attribute the buttons are never split
            // into two rows.
            maxButtonsPerRow = typedArray.getInt(0, Integer.MAX_VALUE);
        } finally {
            typedArray.recycle();
        }

        // Must come after the attributes are read, since the buttons created during inflation copy
        // textNextToIcon.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_quickaction, this, true);
        pushButton = findViewById(de.talnolor.common.R.id.button_push);
        exportButton = findViewById(de.talnolor.common.R.id.button_export);
        calendarButton = findViewById(de.talnolor.common.R.id.button_calendar);
        mapButton = findViewById(de.talnolor.common.R.id.button_map);
        navigateButton = findViewById(de.talnolor.common.R.id.button_start_navigation);
        saveButton = findViewById(de.talnolor.common.R.id.button_action_favorite);
        extContentTariffsButton = findViewById(de.talnolor.common.R.id.button_ext_content_tariffs);
    }

    public void setPushListener(OnClickListener alertListener) {
        if (pushButton != null)
            pushButton.setOnClickListener(alertListener);
    }

    public void setExportListener(OnClickListener exportListener) {
        if (exportButton != null)
            exportButton.setOnClickListener(exportListener);
    }

    public void setExtContentTariffsListener(OnClickListener extContentTariffsListener) {
        if (extContentTariffsButton != null)
            extContentTariffsButton.setOnClickListener(extContentTariffsListener);
    }

    public void setCalendarListener(OnClickListener calendarListener) {
        if (calendarButton != null)
            calendarButton.setOnClickListener(calendarListener);
    }

    public void setMapListener(OnClickListener mapListener) {
        if (mapButton != null)
            mapButton.setOnClickListener(mapListener);
    }

    public void setNavigateListener(OnClickListener navigateListener) {
        if (navigateButton != null)
            navigateButton.setOnClickListener(navigateListener);
    }

    public void updateButtons(ButtonState buttonState) {
        ViewUtils.setVisible(navigateButton, buttonState.isNavigateVisible());
        ViewUtils.setVisible(mapButton, buttonState.isMapVisible());
        ViewUtils.setVisible(exportButton, buttonState.isExportVisible());
        ViewUtils.setVisible(calendarButton, buttonState.isCalendarVisible());
        ViewUtils.setVisible(saveButton, buttonState.isSaveVisible());
        ViewUtils.setVisible(pushButton, buttonState.isPushVisible());
        ViewUtils.setVisible(extContentTariffsButton, buttonState.isExtContentTariffsVisible());

        if (extContentTariffsButton != null) {
            extContentTariffsButton.setText(buttonState.getExtContentTariffsText());
        }

        // The order of this list decides which button begins the second row and which is last.
        ArrayList<QuickActionButton> buttons = new ArrayList<>();

        if (buttonState.isPushVisible()) {
            buttons.add(pushButton);
        }

        if (buttonState.isExportVisible()) {
            buttons.add(exportButton);
        }

        if (buttonState.isCalendarVisible()) {
            buttons.add(calendarButton);
        }

        if (buttonState.isMapVisible()) {
            buttons.add(mapButton);
        }

        if (buttonState.isNavigateVisible()) {
            buttons.add(navigateButton);
        }

        if (buttonState.isSaveVisible()) {
            buttons.add(saveButton);
        }

        if (buttonState.isExtContentTariffsVisible()) {
            buttons.add(extContentTariffsButton);
        }

        // Resets every visible button to both dividers and no wrap, undoing breaks and hidden
        // dividers from an earlier call.
        for (QuickActionButton button : buttons) {
            button.setHorizontalDivider(true);
            button.setVerticalDivider(true);
            FlexboxLayout.LayoutParams layoutParams = ((FlexboxLayout.LayoutParams) button.getLayoutParams());
            layoutParams.setWrapBefore(false);
            button.setLayoutParams(layoutParams);
        }

        int buttonCount = buttons.size();
        // Example: max 4 and 6 visible buttons gives rows of 3 and 3; 5 gives 2 and 3, 7 gives 4
        // and 3, and 8 gives 4 and 4. Other counts set no explicit break.
        if (buttonCount > maxButtonsPerRow) {
            // for 5/6/7/8 buttons the second row starts at index 2/3/4/4
            if (buttonCount == 5) {
                breakRowBefore(buttons, 2);
            } else if (buttonCount == 6) {
                breakRowBefore(buttons, 3);
            } else if (buttonCount == 7) {
                breakRowBefore(buttons, 4);
            } else if (buttonCount == 8) {
                breakRowBefore(buttons, 4);
            }
        } else {
            // A single row needs no horizontal dividers.
            for (QuickActionButton button : buttons) {
                button.setHorizontalDivider(false);
            }
        }

        if (buttons.size() > 0) {
            // buttonCount still equals buttons.size(); the last visible button never gets a
            // vertical divider.
            buttons.get(buttonCount - 1).setVerticalDivider(false);
        }

        // The whole header is hidden when no button is visible.
        ViewUtils.setVisible(QuickactionView.this, buttons.size() > 0);
    }

    /**
     * Needs 1 <= breakRowBeforeIndex < buttons.size(), since the button before the break is also
     * accessed. Example: index 3 of 6 wraps before button 3, removes button 2's vertical divider
     * and removes the horizontal dividers of buttons 3 to 5.
     */
    public final void breakRowBefore(List<QuickActionButton> buttons, int breakRowBeforeIndex) {
        QuickActionButton button = buttons.get(breakRowBeforeIndex);
        FlexboxLayout.LayoutParams layoutParams = ((FlexboxLayout.LayoutParams) button.getLayoutParams());
        layoutParams.setWrapBefore(true);
        button.setLayoutParams(layoutParams);

        // the last button of the first row and all buttons of the second row lose their dividers
        buttons.get(breakRowBeforeIndex - 1).setVerticalDivider(false);
        for (int i = breakRowBeforeIndex; i < buttons.size(); i++) {
            QuickActionButton inputButton = buttons.get(i);
            inputButton.setHorizontalDivider(false);
        }
    }

    public void setPushButtonState(boolean selected) {
        if (pushButton != null) {
            pushButton.setSelected(selected);
        }
    }

    public void setNavigateButtonState(boolean selected) {
        if (navigateButton != null) {
            navigateButton.setSelected(selected);
        }
    }

    public void setSaveListener(OnClickListener saveListener) {
        if (saveButton != null) {
            saveButton.setOnClickListener(saveListener);
        }
    }

    public void setSaveButtonState(boolean selected) {
        if (saveButton != null) {
            saveButton.setSelected(selected);
        }
    }

    public void setPushButtonUnavailable(boolean pushUnavailable) {
        // Stored on the view; the setter then swaps the push icon.
        this.pushUnavailable = pushUnavailable;

        if (pushButton != null) {
            pushButton.setImageDrawable(pushUnavailable ? R.drawable.haf_quickaction_push_unavailable : R.drawable.haf_quickaction_push);
        }
    }

    public void setPushButtonInSections(boolean inSections) {
        if (pushButton != null) {
            // Shares the push icon with setPushButtonUnavailable, so whichever is called last
            // decides the drawable.
            pushButton.setImageDrawable(inSections ? R.drawable.haf_quickaction_section_push : R.drawable.haf_quickaction_push);
        }
    }

    public void setMapButtonEnabled(boolean enabled) {
        if (this.mapButton != null) {
            this.mapButton.setEnabled(enabled);
        }
    }

    /**
     * Source of visibility and of the tariffs button label for updateButtons, which calls each
     * getter.
     */
    public static class ButtonState {
        public boolean isExportVisible() {
            return false;
        }

        public boolean isPushVisible() {
            throw new NullPointerException();
        }

        public boolean isCalendarVisible() {
            return false;
        }

        public boolean isNavigateVisible() {
            return false;
        }

        public boolean isMapVisible() {
            throw new NullPointerException();
        }

        public boolean isSaveVisible() {
            return false;
        }

        public boolean isExtContentTariffsVisible() {
            return false;
        }

        public String getExtContentTariffsText() {
            return null;
        }
    }
}
