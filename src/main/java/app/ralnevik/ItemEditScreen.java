/*
 * Fragment that edits one item through a RalneVikEditModel and a RalneVikController. onAttach gets
 * or keeps the model, loads it from the arguments and builds the controller, which onCreate and
 * the click handlers then use. onCreateView builds the layout in code and binds the name field to
 * the model in both directions. It ties the delete button's visibility and the save button's
 * enabled state to model LiveData, and follows the location and the picture through observers.
 */
package app.ralnevik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.binding.BackAction;
import app.binding.BindingFragment;
import app.databinding.ViewBindings;
import app.sysaria.RalneVikController;
import app.sysaria.RalneVikEditModel;
import app.ui.UiTaskRunnable;
import app.velnono.ActionTask;

import de.talnolor.android.R;
import de.talnolor.data.Location;

/**
 * Editor for one take-me-there item: its picture, name and location. It is built from the name and
 * icon passed in its arguments (see {@link RalneVikEditModel#createArguments}).
 */
public class ItemEditScreen extends BindingFragment {

    /** Mode of an editor that works on a stored item. */
    public static final int DEFAULT_MODE = 0;
    /** Request code of the contact picker started from this screen. */
    public static final int requestCode = 555;

    /**
     * Set once in the first onAttach and kept across detach and attach.
     */
    public RalneVikEditModel model;
    /** Runs the screen's actions; {@link #presenter} is the same object. */
    public RalneVikController controller;
    public RalneVikController presenter;

    public ImageView iconView;
    /**
     * Shows the location's name, or the hint when there is none.
     */
    public TextView locationButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The screen leaves the fragment manager while a picker (address, icon) shows and is
        // attached again on return: the model with the user's edits is kept.
        if (model == null) {
            // ViewModelProvider(this) scopes the model to this fragment, so a configuration change
            // gives back the same instance.
            model = new ViewModelProvider(this).get(RalneVikEditModel.class);
        }
        Bundle args = requireArguments();
        // Runs on every attach with the name and icon from the arguments.
        model.load(args.getString("RalneVikItemEditModel.name"), args.getString("RalneVikItemEditModel.icon"));
        // A new controller is made on each attach for the current context and navigator; the last
        // argument is a fixed tag string.
        controller = new RalneVikController(requireContext(), getViewNavigator(), model, this, "RalneVikItemEditScreen");
        presenter = controller;
        setTitle(R.string.haf_nav_title_edit_take_me);
        isReady = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so controller is already set when the back action wraps
        // it.
        runWhenAttached(new UiTaskRunnable(this, new BackAction(controller)));
        addMenuItemWithoutIcon(R.string.haf_settings_permissions_name_contacts, 0, new ActionTask(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(context);
        iconView.setContentDescription(context.getString(R.string.haf_ralnevik_edit_image));
        // Opens the controller's icon menu, anchored on the tapped image.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showIconMenu(v);
            }
        });
        rootView.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText nameInput = new EditText(context);
        nameInput.setSingleLine(true);
        nameInput.setHint(R.string.haf_kids_onboarding_favorite_page_name_hint);
        // the model delivers the item's name after the view is made: the field shows it then
        model.nameLive.observe(getViewLifecycleOwner(), name -> {
            // setText fires the TextWatcher below, which passes the text to the model again.
            // Comparing first leaves the field and its cursor alone when it already shows the
            // name; a null name leaves the typed text.
            if (name != null && !name.contentEquals(nameInput.getText())) {
                nameInput.setText(name);
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including one made by setText above, reaches the model.
                model.applyName(s.toString());
            }
        });
        rootView.addView(nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout locationRow = new LinearLayout(context);
        locationRow.setOrientation(LinearLayout.HORIZONTAL);
        locationButton = new TextView(context);
        locationButton.setHint(R.string.haf_ralnevik_empty_text);
        // The four click listeners share one class and differ by index: 0 for the location field,
        // 1 for the current position button, 2 for delete and 3 for save.
        locationButton.setOnClickListener(new ConfirmClickListener(this, 0));
        locationRow.addView(locationButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button positionButton = new Button(context);
        positionButton.setText(R.string.haf_current_position);
        positionButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_mylocation, 0, 0, 0);
        positionButton.setOnClickListener(new ConfirmClickListener(this, 1));
        locationRow.addView(positionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(locationRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
        deleteButton.setOnClickListener(new ConfirmClickListener(this, 2));
        // Delete is visible only while hasOriginalNameLive is true and gone otherwise.
        ViewBindings.bindVisibleOrGone(deleteButton, this, model.hasOriginalNameLive);
        buttonRow.addView(deleteButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button saveButton = new Button(context);
        saveButton.setText(R.string.haf_ok);
        saveButton.setOnClickListener(new ConfirmClickListener(this, 3));
        // Save is enabled only while validLive is true.
        ViewBindings.bindEnabled(saveButton, this, model.validLive);
        buttonRow.addView(saveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rootView.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The same observer class serves both values: index 0 for the location and 1 for the
        // picture.
        model.locationLive.observe(getViewLifecycleOwner(), new LocationObserver(this, 0));
        model.drawableLive.observe(getViewLifecycleOwner(), new LocationObserver(this, 1));
        // Fills the views at once with the model's current values.
        refreshView();
        return rootView;
    }

    /**
     * Shows the model's current picture and location.
     */
    public void refreshView() {
        // The views are null before onCreateView, so a call before then changes nothing.
        if (iconView != null) {
            Drawable drawable = model.drawableLive.getValue();
            // With no picture, the add icon shows.
            iconView.setImageDrawable(drawable != null ? drawable
                    : requireContext().getDrawable(R.drawable.haf_ic_ralnevik_add));
        }
        if (locationButton != null) {
            Location location = model.locationLive.getValue();
            String name = model.locationNameLive.getValue();
            // The stored location name wins over the location's own name: with no stored name and
            // a location named "Park", the text is "Park"; with neither, the text is null and the
            // hint shows.
            locationButton.setText(name != null ? name : location != null ? location.getName() : null);
        }
    }
}
