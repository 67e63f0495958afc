/*
 * Runs the screen where the user edits the avatar. It shows the selected avatar's drawable and
 * enables the save button only while the model's isSaveEnabled is true. A tap on the avatar icon
 * or the edit icon opens a bottom sheet of photo sources, which is handled by AvatarPhotoActions.
 * onAttach must run before onCreateView, because onAttach fetches the view model that onCreateView
 * binds to.
 */
package calrotro.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.common.R;

import app.binding.BindingFragment;
import app.config.ObserverDispatcher;
import app.contacts.FlyoutCloseListener;
import app.databinding.ViewBindings;
import emergencycontact.edit.DialogClickListener;

public class AvatarEditFragment extends BindingFragment {
    public ImageView avatarIcon;
    public ImageView editIcon;
    public Button saveButton;
    public AvatarPhotoActions photoActions;
    public AvatarViewModel viewModel;

    /**
     * Created disabled, so it catches back presses only after something calls setEnabled(true) on
     * it; while it is disabled, back presses go to the next callback.
     */
    public final androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            AlertDialog.Builder builder = new AlertDialog.Builder(AvatarEditFragment.this.requireContext());
            builder.setMessage(R.string.haf_kids_dialog_warning);
            builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogClickListener(AvatarEditFragment.this));
            // A null listener means "no" only closes the dialog and leaves the screen open; only
            // "yes" hands control to DialogClickListener.
            builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
            builder.show();
        }
    };

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.isReady = true;
        // The model is fetched under the key "CalroTroAvatarViewModel". The same instance is
        // passed to photoActions and from there to AvatarSelectFragment, so a choice made there
        // shows up on this screen.
        this.viewModel = AvatarViewModel.obtain(requireActivity(), this);
        this.photoActions = new AvatarPhotoActions(requireContext(), this.getViewNavigator(), this.viewModel);
        // The callback is registered with this fragment as its lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backCallback);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.setTitle(this.requireContext().getString(R.string.haf_kids_avatar_edit_screen_title));
        View inflate = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_avatar_edit, viewGroup, false);
        this.avatarIcon = (ImageView) inflate.findViewById(R.id.calrotro_avatar_icon);
        this.saveButton = (Button) inflate.findViewById(R.id.calrotro_avatar_save_button);
        this.editIcon = (ImageView) inflate.findViewById(R.id.calrotro_avatar_edit_icon);
        ImageView iconView = this.avatarIcon;
        LiveData<Drawable> avatarDrawable = this.viewModel.avatarDrawable;
        // Each binding is skipped if its view is missing from the layout, so a missing id does not
        // cause a NullPointerException.
        if (iconView != null) {
            ViewBindings.bindDrawable(iconView, this, avatarDrawable);
        }
        Button saveView = this.saveButton;
        MutableLiveData<Boolean> saveEnabled = this.viewModel.isSaveEnabled;
        if (saveView != null) {
            ViewBindings.bindEnabled(saveView, this, saveEnabled);
        }
        // This observer is in addition to the enabled binding above and follows the same flag for
        // this fragment's lifetime.
        this.viewModel.isSaveEnabled.observe(this, new ObserverDispatcher(this));
        ImageView imageView = this.avatarIcon;
        if (imageView != null) {
            imageView.setOnClickListener(new AvatarIconClickListener());
        }
        ImageView imageView2 = this.editIcon;
        if (imageView2 != null) {
            // The avatar icon and the edit icon open the same menu.
            imageView2.setOnClickListener(new AvatarIconClickListener());
        }
        Button button = this.saveButton;
        if (button != null) {
            button.setOnClickListener(new FlyoutCloseListener(this));
        }
        return inflate;
    }

    public class AvatarIconClickListener implements View.OnClickListener {
        public AvatarIconClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            AvatarPhotoActions avatarPhotoActions = AvatarEditFragment.this.photoActions;
            FragmentManager childFragmentManager = AvatarEditFragment.this.getChildFragmentManager();
            // The menu listener is an inner instance of photoActions and receives this fragment as
            // its ToolbarDialogFragment, which camera and gallery results need. The child fragment
            // manager ties the sheet to this fragment.
            new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_calrotro_edit_avatar_image_menu, avatarPhotoActions.new PhotoMenuListener(AvatarEditFragment.this)).show(childFragmentManager, "editAvatarIconMenu");
        }
    }
}
