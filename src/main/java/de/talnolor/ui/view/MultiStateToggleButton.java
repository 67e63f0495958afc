package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.locationinfo.ClickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of icon buttons of which exactly one is selected. Each button carries a tag; listeners get
 * the tag of the selected button.
 */
public class MultiStateToggleButton extends LinearLayout {

    /** Told when the user selects another button. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(String... tags);
    }

    /** Told when the user's selection changes what the map content shows. */
    public interface OnMapContentVisibilityChangedListener {
        void onSelectionChanged(String... tags);
    }

    /** Told about state changes with the tags of the new state. */
    public interface OnStateChangeListener {
        void onStateChange(String... tags);
    }

    public final List<String> tags = new ArrayList<>();
    public final List<ImageButton> buttons = new ArrayList<>();
    public int value = -1;
    public OnSelectionChangedListener selectionChangedListener;
    public OnMapContentVisibilityChangedListener mapContentVisibilityChangedListener;
    public OnStateChangeListener stateChangeListener;

    public MultiStateToggleButton(Context context) {
        this(context, null);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setOnMapContentVisibilityChangedListener(OnMapContentVisibilityChangedListener listener) {
        mapContentVisibilityChangedListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Builds one button per tag.
     *
     * @param tags         the tag of each button
     * @param icons        the icon resource of each button, index-aligned with tags
     * @param descriptions the content description of each button, index-aligned with tags
     * @param selected     indices of the buttons selected at first; the first one is used
     */
    public void setIcons(ArrayList<String> tags, ArrayList<Integer> icons, ArrayList<String> descriptions, int[] selected) {
        removeAllViews();
        this.tags.clear();
        buttons.clear();
        for (int i = 0; i < tags.size(); i++) {
            ImageButton button = new ImageButton(getContext());
            if (i < icons.size() && icons.get(i) != null) {
                button.setImageResource(icons.get(i));
            }
            if (i < descriptions.size()) {
                button.setContentDescription(descriptions.get(i));
            }
            button.setTag(tags.get(i));
            button.setOnClickListener(new ClickAction(this, i));
            this.tags.add(tags.get(i));
            buttons.add(button);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        value = -1;
        showValue(selected != null && selected.length > 0 ? selected[0] : 0);
    }

    /**
     * Selects the button at the given index as the user's choice and tells the listeners.
     */
    public void setValue(int index) {
        if (index < 0 || index >= tags.size() || index == value) {
            return;
        }
        showValue(index);
        String tag = tags.get(index);
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(tag);
        }
        if (mapContentVisibilityChangedListener != null) {
            mapContentVisibilityChangedListener.onSelectionChanged(tag);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(tag);
        }
    }

    /**
     * Selects the button with the given tag without telling the listeners. An unknown or null tag
     * leaves the selection as it is.
     */
    public void setValueByTag(String tag) {
        int index = tags.indexOf(tag);
        if (index >= 0) {
            showValue(index);
        }
    }

    public void showValue(int index) {
        value = index;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
            buttons.get(i).setActivated(i == index);
        }
    }
}
