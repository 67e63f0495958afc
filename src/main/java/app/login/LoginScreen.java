/*
 * Shows a username and password form and signs in on a background thread. Each field clears its
 * error as soon as its text changes, and a click checks the input, shows a progress dialog and
 * starts a LoginTask. The task reads progressDialog and contentView from this screen to close the
 * dialog and show the result, so the two share both fields.
 */
package app.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.binding.ToolbarDialogFragment;
import app.config.AppEnvironment;
import com.google.android.material.internal.TextWatcherAdapter;
import app.format.ViewUtils;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class LoginScreen extends ToolbarDialogFragment implements View.OnClickListener {

    /**
     * Any of these is null if the layout lacks that view; a text watcher is added only when both
     * the field and its layout are found.
     */
    public TextInputLayout usernameLayout, passwordLayout;
    public EditText usernameField, passwordField;
    /**
     * Created on the first valid click and reused after that; LoginTask dismisses it when the call
     * ends.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept across view recreations, so the form and its listeners are set up only once.
     */
    public ViewGroup contentView;

    public LoginScreen(AppEnvironment environment) {
        super(environment);
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first call inflates and wires the form. Later calls reuse it and first remove it
        // from its old parent, since a view that has a parent cannot be added to a new container.
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(
                    de.talnolor.android.R.layout.haf_screen_login, container, false);
            usernameField = contentView.findViewById(R.id.input_username);
            usernameLayout = contentView
                    .findViewById(R.id.input_layout_username);
            if (usernameField != null && usernameLayout != null) {
                usernameField.addTextChangedListener(new TextWatcherAdapter() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        usernameLayout.setError(null);
                    }
                });
            }
            passwordField = contentView.findViewById(R.id.input_password);
            passwordLayout = contentView
                    .findViewById(R.id.input_layout_password);
            if (passwordField != null && passwordLayout != null) {
                passwordField.addTextChangedListener(new TextWatcherAdapter() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        passwordLayout.setError(null);
                    }
                });
            }

            Button button = contentView.findViewById(R.id.button_login);
            button.setOnClickListener(this);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent())
                        .removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View button) {
        boolean validInput = true;

        String username = ViewUtils.textOf(usernameField);
        String password = ViewUtils.textOf(passwordField);

        // The keyboard is hidden before validation, whatever its outcome.
        View focusView = talnolorContext.getActivity().getCurrentFocus();
        if (focusView != null) {
            AppUtils.hideKeyboard(getContext(), focusView);
        }
        // Only one error is shown per click: an empty username stops the password check, so an
        // empty password is reported only once a username is given.
        if (TextUtils.isEmpty(username)) {
            validInput = false;
            if (usernameLayout != null) {
                usernameLayout
                        .setError(getString(R.string.haf_error_username_empty));
            }
        } else if (TextUtils.isEmpty(password)) {
            validInput = false;
            if (passwordLayout != null) {
                passwordLayout
                        .setError(getString(R.string.haf_error_password_empty));
            }
        }

        if (validInput) {
            if (progressDialog == null) {
                // Passing true makes the progress indeterminate, and the empty title leaves only
                // the message.
                progressDialog = ProgressDialog.show(getContext(), "",
                        getString(R.string.haf_process_authenticate), true);
            } else {
                progressDialog.show();
            }
            // Each valid click starts its own login thread.
            new Thread(new LoginTask(this, username, password)).start();
        }
    }
}
