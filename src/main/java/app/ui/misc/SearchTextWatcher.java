package app.ui.misc;

import android.text.Editable;
import android.text.TextWatcher;

import de.talnolor.ui.view.ErasableEditText;

/**
 * Shows the field's erase icon while the field holds text and hides it when the field is empty.
 * Only onTextChanged acts; the other two callbacks do nothing.
 */
public class SearchTextWatcher implements TextWatcher {
    public final ErasableEditText textField;

    public SearchTextWatcher(ErasableEditText textField) {
        this.textField = textField;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        boolean hasText;
        // Null or zero-length text both count as empty.
        if (text != null && text.length() > 0) {
            hasText = true;
        } else {
            hasText = false;
        }

        byte visibility;
        if (hasText) {
            visibility = 0;
        } else {
            // The value 4 is View.INVISIBLE, so the icon keeps its space and the field's layout
            // does not shift. The value 0 is View.VISIBLE.
            visibility = 4;
        }

        this.textField.eraseIcon.setVisibility(visibility);
    }
}
