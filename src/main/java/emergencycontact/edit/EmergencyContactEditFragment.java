/*
 * Builds the emergency contact edit screen and wires it to its view model and controller.
 * onCreateView inflates the layout, attaches click listeners for the photo, save and delete views,
 * and binds name, phone, photo, save state and delete visibility to the view model's LiveData
 * under the view lifecycle. A back-press callback is registered in onAttach and starts disabled.
 * ObserverAdapter turns it on whenever saveEnabled is true, so pressing back then asks before
 * discarding edits. Confirming that dialog leaves the screen through DialogClickListener kind 0.
 */
package emergencycontact.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.binding.BindingFragment;
import app.databinding.ViewBindings;
import app.emergency.EmergencyContactController;

import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.common.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;

public class EmergencyContactEditFragment extends BindingFragment {
    /**
     * Set in onCreateView. The photo views are null-checked before a listener or binding is
     * attached.
     */
    public ImageView contactPhotoView, editPhotoView;
    public ErasableEditText nameInput, phoneInput;
    public Button saveButton, deleteButton;

    public View rootView;
    /**
     * Passed in through the constructor and shared with the listeners, which read its LiveData and
     * repository directly.
     */
    public EmergencyContactEditViewModel viewModel;
    public EmergencyContactController presenter;

    // Asks for confirmation on back press while there are unsaved changes.
    public androidx.activity.OnBackPressedCallback backPressCallback5 = new LeaveWithoutSaveCallback();

    public EmergencyContactEditFragment(EmergencyContactController presenter,
                                        EmergencyContactEditViewModel viewModel) {
        this.presenter = presenter;
        this.viewModel = viewModel;
        isReady = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // once the fragment is destroyed. It stays disabled until saveEnabled becomes true.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback5);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getContext().getString(R.string.haf_title_emergency_contacts));
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        rootView = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_emergency_contact_edit, container, false);

        contactPhotoView = (ImageView) rootView.findViewById(R.id.emergency_contact_image_photo);
        editPhotoView = (ImageView) rootView.findViewById(R.id.emergency_contact_edit_photo);
        nameInput = (ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_name);
        phoneInput = (ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_phonenumber);
        saveButton = (Button) rootView.findViewById(R.id.emergency_contact_button_save);
        deleteButton = (Button) rootView.findViewById(R.id.emergency_contact_button_delete);

        saveButton.setVisibility(View.VISIBLE);

        if (contactPhotoView != null) {
            contactPhotoView.setOnClickListener(new ImageClickListener());
        }
        if (editPhotoView != null) {
            editPhotoView.setOnClickListener(new ImageClickListener());
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(new SaveClickListener(this));
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new DeleteClickListener(this));
        }

        // Tag 0 sets the toolbar title from each HeaderText the view model posts.
        viewModel.titleResource.observe(getViewLifecycleOwner(), new ObserverAdapter(this, 0));

        bindEditText(nameInput, viewModel.nameData);
        bindEditText(phoneInput, viewModel.phoneData);
        if (contactPhotoView != null) {
            ViewBindings.bindDrawable(contactPhotoView, getViewLifecycleOwner(), viewModel.photoData);
        }
        if (saveButton != null) {
            ViewBindings.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.saveEnabled);
        }

        // The delete button follows editing, which setContact sets to true only when an existing
        // contact is loaded.
        bindVisibility(deleteButton, viewModel.editing);
        // saveEnabled is true only when all fields are valid and one changed; this feeds it into
        // backPressCallback5. It is observed with the view lifecycle owner.
        viewModel.saveEnabled.observe(getViewLifecycleOwner(), new ObserverAdapter(this, 1));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard whenever the screen pauses, so it does not stay open over
        // whatever comes next.
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    /**
     * Passing false to super makes the callback start disabled, so back works normally until
     * ObserverAdapter tag 1 enables it.
     */
    public class LeaveWithoutSaveCallback extends androidx.activity.OnBackPressedCallback {
        /**
         * Lets DialogClickListener reach the outer fragment's navigator from the callback.
         */
        public final EmergencyContactEditFragment fragment = EmergencyContactEditFragment.this;

        public LeaveWithoutSaveCallback() {
            super(false);
        }

        @Override
        public void handleOnBackPressed() {
            AppUtils.hideKeyboard(getContext(), rootView);
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.haf_emergency_ask_leave_without_save);
            // Leave runs DialogClickListener kind 0, which clears the views. Stay has no listener,
            // so it only closes the dialog and the edits are kept.
            builder.setPositiveButton(R.string.haf_kids_leave, new DialogClickListener(this));
            builder.setNegativeButton(R.string.haf_kids_stay, null);
            builder.show();
        }
    }

    public class ImageClickListener implements View.OnClickListener {
        private ImageClickListener() {
        }

        @Override
        public void onClick(View view) {
            EmergencyContactController controller = presenter;
            FragmentManager childFragmentManager = getChildFragmentManager();
            // The menu is hosted in the child fragment manager under tag editContactIconMenu, and
            // choices go to the presenter's PhotoSelectionListener.
            new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_emergency_contacts_edit_contact_image_menu,
                    controller.new PhotoSelectionListener(EmergencyContactEditFragment.this))
                    .show(childFragmentManager, "editContactIconMenu");
        }
    }
}
