/*
 * Builds one via row in code: a title, an input field and a delete button inflated from a layout,
 * with default title and hint strings applied when the theme gives none. Clicks on the row are
 * routed to the input field, and the delete button's content description names the current input.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.R;

public class ViaInputView extends LinearLayout {

    public TextView titleView;
    public TextView inputView;
    public View deleteButton;

    public ViaInputView(Context context) {
        super(context, null);
        setOrientation(HORIZONTAL);

        // Keeps any minimum height already set, otherwise uses the options item height.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_options_item_height));
        }

        setGravity(Gravity.LEFT | Gravity.START | Gravity.CENTER_VERTICAL);

        LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_input_via, this, true);

        titleView = findViewById(de.talnolor.common.R.id.text_via_title);
        inputView = findViewById(de.talnolor.common.R.id.input_via);
        deleteButton = findViewById(de.talnolor.common.R.id.button_via_delete);

        // With a null attribute set, only theme values can be read for this styleable.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                null,
                de.talnolor.android.R.styleable.ViaInputView,
                0,
                0
        );

        try {
            // Index 1 guards the title and index 0 the hint; a non-null entry leaves the field as
            // the layout set it.
            if (attributes.getString(1) == null) {
                String strTitle = getContext().getString(de.talnolor.common.R.string.haf_via_title);
                titleView.setText(strTitle);
            }

            if (attributes.getString(0) == null) {
                String strHint = getContext().getString(de.talnolor.common.R.string.haf_hint_via_input);
                inputView.setHint(strHint);
            }
        } finally {
            attributes.recycle();
        }
    }

    public void setDeleteListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setDeleteVisibility(int visibility) {
        deleteButton.setVisibility(visibility);
        // The description is refreshed only when the button becomes visible with non-empty input;
        // otherwise the previous description remains.
        if (visibility == View.VISIBLE) {
            if (inputView.getText().length() > 0) {
                deleteButton.setContentDescription(
                        getContext().getResources().getString(
                                de.talnolor.common.R.string.haf_descr_via_delete,
                                inputView.getText()
                        )
                );
            }
        }
    }

    public void setInputText(String strText) {
        inputView.setText(strText);
    }

    /**
     * Overridden so listeners attach to the input field rather than to the row itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        inputView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence strTitle) {
        titleView.setText(strTitle);
    }

}
