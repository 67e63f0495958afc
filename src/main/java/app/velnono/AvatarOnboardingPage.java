/*
 * Builds the onboarding page for choosing an avatar picture. Its view shows the drawable held by
 * AvatarViewModel. Tapping the picture container opens a bottom sheet menu whose choices go to
 * AvatarPhotoActions. runAfterLoad saves the selected avatar before running the given callback,
 * and the same view model also serves as the page's loading-state provider.
 */
package app.velnono;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.binding.ToolbarDialogFragment;
import app.databinding.ViewBindings;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import calrotro.avatar.AvatarPhotoActions;
import calrotro.avatar.AvatarViewModel;

public class AvatarOnboardingPage extends OnboardingPage {
    public ImageView avatarIcon;
    public FrameLayout avatarContainer;
    public final AvatarPhotoActions menuController;
    public final AvatarViewModel stateHolder;

    public AvatarOnboardingPage(ToolbarDialogFragment fragment, ViewNavigator viewNavigator) {
        super(fragment);

        // The one view model instance is handed to AvatarPhotoActions, so menu choices and the
        // bound drawable work on the same state.
        this.stateHolder = AvatarViewModel.obtain(fragment.requireActivity(), fragment);
        this.menuController = new AvatarPhotoActions(getContext(), viewNavigator, stateHolder);
    }

    @Override
    public View createView(ViewGroup container) {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_calrotro_onboarding_avatar, container, false);
        avatarContainer = result.findViewById(de.talnolor.common.R.id.avatar_picture_container);
        avatarIcon = result.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);

        // The listener is attached only when the layout has the container; without it the page has
        // no edit menu.
        if (avatarContainer != null)
            avatarContainer.setOnClickListener(new AvatarMenuClickListener());

        // Apply databinding
        ViewBindings.bindDrawable(avatarIcon, state, stateHolder.avatarDrawable);

        return result;
    }

    @Override
    public OnboardingStateProvider getState() {
        return stateHolder;
    }

    @Override
    public void runAfterLoad(Runnable runnable) {
        // Saving comes first, so the avatar is already stored when the callback moves on.
        stateHolder.saveSelectedAvatar();
        runnable.run();
    }

    public class AvatarMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentManager parentFragmentManager = state.getParentFragmentManager();
            new TalnolorBottomSheetMenu(R.menu.haf_calrotro_edit_avatar_image_menu, menuController.new PhotoMenuListener(state))
                    .show(parentFragmentManager, "editAvatarIconMenu");
        }
    }
}
