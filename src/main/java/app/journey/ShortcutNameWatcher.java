package app.journey;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the name input of the shortcut editor: the add button is enabled only while a name is
 * entered.
 */
public final class ShortcutNameWatcher implements TextWatcher {

    public final ShortcutEditorFragment fragment;

    public ShortcutNameWatcher(ShortcutEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.addButton.setEnabled(s.length() != 0);
    }
}
