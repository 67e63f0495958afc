/*
 * Edit screen for one item in the kids variant. It loads the name and icon from arguments into a
 * KidsRalneVikEditModel and builds a KidsRalneVikController around it. The layout's avatar, name
 * field, location, delete and save controls are then bound to the model's LiveData. Clicks go to
 * KidsEditClickListener with kinds 0, 1 and 2, and to FlyoutCloseListener for the avatar. Every
 * attach builds a new presenter, so the views always talk to the presenter of the current
 * attachment.
 */
package app.ralnevik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;

import app.binding.BindingFragment;
import app.binding.BackAction;

import app.contacts.FlyoutCloseListener;

import app.databinding.ViewBindings;

import app.sysaria.KidsRalneVikController;
import app.sysaria.KidsRalneVikEditModel;

import app.ui.UiTaskRunnable;

import androidx.lifecycle.ViewModelProvider;

public class CalroTroRalneVikItemEditFragment extends BindingFragment {

    public View rootView;
    public KidsRalneVikController presenter;
    public KidsRalneVikEditModel viewModel;

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model and presenter are created in onAttach. Fragments attach before onCreate,
        // so the presenter exists when onCreate wraps it in a task.
        // The screen leaves the fragment manager while the place search shows and is attached
        // again on return: the view model with the child's edits is kept.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(KidsRalneVikEditModel.class);
        }
        // requireArguments throws when no arguments were set. A missing name or icon key yields
        // null, which is passed to load.
        Bundle args = requireArguments();
        viewModel.load(args.getString("RalneVikItemEditModel.name"), args.getString("RalneVikItemEditModel.icon"));

        presenter = new KidsRalneVikController(requireContext(), getViewNavigator(), viewModel, this,
                "CalroTroRalneVikItemEditScreen");

        // Sets the title to a single space here, on the parent, and on the grandparent when
        // present, so no screen in the chain shows a title.
        title = " ";
        if (parentFragment != null) {
            parentFragment.title = " ";

            if (parentFragment.parentFragment != null) {
                parentFragment.parentFragment.setTitle(" ");
            }
        }

        isReady = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runWhenAttached(new UiTaskRunnable(this, new BackAction(presenter)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_ralnevik_item_edit_calrotro, container, false);

        // The avatar area may be missing from the layout, so each lookup here is null-checked
        // except the name field.
        View close = rootView.findViewById(R.id.layout_avatar);
        if (close != null) {
            close.setOnClickListener(new FlyoutCloseListener(presenter));
        }

        ImageView avatarIcon = rootView.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        MutableLiveData<Drawable> avatarPreviewIcon = viewModel.drawableLive;
        if (avatarIcon != null) {
            ViewBindings.bindDrawable(avatarIcon, this, avatarPreviewIcon);
        }

        ErasableEditText nameEdit = rootView.findViewById(de.talnolor.common.R.id.input_ralnevik_name);
        MutableLiveData<String> nameField = viewModel.nameLive;
        bindEditText(nameEdit, nameField);

        TextView locationButton = rootView.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
        if (locationButton != null) {
            LiveData<String> buttonText = viewModel.locationNameLive;
            ViewBindings.bindText(locationButton, this, buttonText);
            // Kinds map to actions: 0 opens location choice, 1 deletes, 2 saves.
            locationButton.setOnClickListener(new KidsEditClickListener(this, 0));
        }

        Button deleteButton = rootView.findViewById(de.talnolor.common.R.id.button_delete);
        if (deleteButton != null) {
            LiveData<Boolean> deleteVisible = viewModel.hasOriginalNameLive;
            // The delete button is visible only while the model reports an original name, meaning
            // an existing item is being edited.
            ViewBindings.bindVisibleOrGone(deleteButton, this, deleteVisible);
            deleteButton.setOnClickListener(new KidsEditClickListener(this, 1));
        }

        Button saveButton = rootView.findViewById(de.talnolor.common.R.id.button_save);
        if (saveButton != null) {
            LiveData<Boolean> saveEnabled = viewModel.validLive;
            // Save stays disabled until validLive reports true.
            ViewBindings.bindEnabled(saveButton, this, saveEnabled);
            saveButton.setOnClickListener(new KidsEditClickListener(this, 2));
        }

        // re-layout the location button once after the first layout pass
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed before doing any work, so it fires once even if the
                // requested layout triggers another pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // button_ralnevik_location
                TextView mTextView = rootView.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
                if (mTextView != null) {
                    mTextView.requestLayout();
                }
            }
        });
        return rootView;
    }

}
