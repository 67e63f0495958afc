/*
 * Starts the one-field search when the keyboard's search action or a hardware search key is used.
 * The typed text is read on the calling thread and given to a SearchTask on a new thread. The
 * keyboard is then hidden, and the event is reported as handled.
 */
package app.home.screen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public final class OneFieldSearchEditorActionListener implements TextView.OnEditorActionListener {

    public final HomeModuleOneFieldSearchView view;

    public OneFieldSearchEditorActionListener(HomeModuleOneFieldSearchView v) {
        view = v;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        HomeModuleOneFieldSearchView searchView = view;

        Objects.requireNonNull(searchView);
        boolean handled = false;
        // The event can be null for keyboard actions, so it is checked first. Any other action
        // returns false, which leaves it to the default handling.
        if (id != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_SEARCH)) {
            handled = false;
        } else {
            // The click is tracked before the search thread starts, so it is recorded even if the
            // search fails.
            searchView.trackPressed();
            (new Thread(searchView.new SearchTask(searchView.searchInput.editText.getText().toString()))).start();
            AppUtils.hideKeyboard(searchView.getContext(), searchView.rootView);
            handled = true;
        }
        return handled;
    }
}
