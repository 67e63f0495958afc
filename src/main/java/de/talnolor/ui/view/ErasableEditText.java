/*
 * Wraps an EditText and an erase icon inflated from a layout, configured from the ErasableEditText
 * XML attributes. Text changes go to a SearchTextWatcher and icon clicks to a ClickDispatcher,
 * both given this view. The setters forward straight to the inner EditText.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.talnolor.common.R;

import app.ui.misc.ClickDispatcher;
import app.ui.misc.SearchTextWatcher;
import app.format.ViewUtils;

public class ErasableEditText extends RelativeLayout {
    public ImageView eraseIcon;
    public EditText editText;

    public ErasableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.haf_view_erasable_edit_text, this);
        editText = findViewById(R.id.input_erasable_edit_text);
        // Generated ids replace the layout ids after lookup, so several instances in one hierarchy
        // do not share child ids, which would clash in saved view state.
        editText.setId(ViewUtils.generateViewId());
        eraseIcon = findViewById(R.id.image_erasable_edit_text);
        eraseIcon.setId(ViewUtils.generateViewId());
        editText.addTextChangedListener(new SearchTextWatcher(this));
        eraseIcon.setOnClickListener(new ClickDispatcher(this));

        // The attributes are read inside try, so the TypedArray is recycled even if reading fails.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ErasableEditText, 0, 0);

        try {
            String text = a.getString(R.styleable.ErasableEditText_editText);
            editText.setText(text);
            String hint = a.getString(R.styleable.ErasableEditText_editHint);
            editText.setHint(hint);
            // -1 marks an unset input type, which keeps the layout's own.
            int inputType = a.getInt(R.styleable.ErasableEditText_editInputType, -1);
            if (inputType > -1) {
                editText.setInputType(inputType);
            }
            int colorHint = a.getColor(R.styleable.ErasableEditText_editTextColorHint, -1);
            if(colorHint != -1) editText.setHintTextColor(colorHint);
            // Applied only when a style resource was given.
            int style = a.getResourceId(R.styleable.ErasableEditText_editTextStyle, -1);
            if (style != -1) {
                if (editText != null) {
                    editText.setTextAppearance(style);
                }
            }
            // Defaults to left gravity when the attribute is absent.
            int gravity = a.getInt(R.styleable.ErasableEditText_editGravity, Gravity.LEFT);
            if (gravity > -1) {
                editText.setGravity(gravity);
            }
            String imageDescription = a.getString(R.styleable.ErasableEditText_imageContentDescription);
            eraseIcon.setContentDescription(imageDescription);
        } finally {
            a.recycle();
        }
    }

    public void setEditTextColorHint(int colorHint) {
        editText.setHintTextColor(colorHint);
    }

    public void setEditTextHint(CharSequence hint){
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setEditTextHint(int resId) {
        editText.setHint(resId);
    }
}
