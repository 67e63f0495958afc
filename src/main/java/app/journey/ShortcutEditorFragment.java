/*
 * Screen for naming a shortcut described by a ShortcutIntentBuilder. onCreateView finds the views,
 * pre-fills the name according to the builder's sourceType, and attaches a ShortcutNameWatcher to
 * the field and a FlyoutCloseListener to the add button. onResume enables the add button only for
 * a non-empty name, and onPause hides the keyboard, which needs rootView from onCreateView.
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.binding.ToolbarDialogFragment;
import app.contacts.FlyoutCloseListener;
import app.shortcuts.ShortcutIntentBuilder;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class ShortcutEditorFragment extends ToolbarDialogFragment {

    public static final int DEFAULT_VALUE = 0;

    public View rootView;
    public EditText nameInput;
    public Button addButton;
    public CheckBox autoRequestCheckBox;
    public CheckBox currentTimeCheckBox;

    public ShortcutIntentBuilder shortcutData_;

    public ShortcutEditorFragment(ShortcutIntentBuilder shortcutIntentBuilder) {
        shortcutData_ = shortcutIntentBuilder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        isReady = true;
        setTitle(context.getString(R.string.haf_shortcut_editor_screen_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView =
                inflater.inflate(de.talnolor.android.R.layout.haf_screen_shortcut_editor, container, false);

        autoRequestCheckBox = rootView.findViewById(R.id.check_auto_request);
        currentTimeCheckBox = rootView.findViewById(R.id.check_current_time);

        addButton = rootView.findViewById(R.id.btn_shortcut_add);

        // Fill in the name text input
        nameInput = rootView.findViewById(R.id.input_shortcut_name);
        ShortcutIntentBuilder builder = shortcutData_;
        Context context = requireContext();
        int type = builder.sourceType;
        String shortcutTitle;
        // Example: type 2 with start "A" and target "B" gives "A <arrow> B" using the arrow
        // resource; type 1 gives the start name, " - " and the depart or arrival label chosen by
        // departureFlag; any other type leaves the field empty.
        if (type != 1) {
            shortcutTitle = type != 2 ? ""
                    : builder.request.startLocation.getName() + " "
                    + context.getString(de.talnolor.android.R.string.haf_arrow_right) + " "
                    + builder.request.targetLocation.getName();
        } else {
            String direction = context.getString(builder.location.departureFlag
                    ? R.string.haf_shortcut_editor_screen_depart
                    : R.string.haf_shortcut_editor_screen_arrival);
            shortcutTitle = builder.location.startLocation.getName() + " - " + direction;
        }
        // The text is set before the watcher is attached, so the pre-fill does not reach it.
        nameInput.setText(shortcutTitle);

        nameInput.addTextChangedListener(new ShortcutNameWatcher(this));

        addButton.setOnClickListener(new FlyoutCloseListener(this));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        //noinspection ConstantConditions
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the button matches the field's content whenever the screen
        // comes back, including the pre-filled title.
        addButton.setEnabled(nameInput.getText().length() != 0);
    }
}
