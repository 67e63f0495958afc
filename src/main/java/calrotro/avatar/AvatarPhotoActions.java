/*
 * Handles the three menu choices for a new avatar picture: a preset grid, the camera, or the
 * gallery. The preset choice opens AvatarSelectFragment on the same view model. Camera and gallery
 * results come back through BitmapCallback: a bitmap becomes a new unnamed AvatarItem and is
 * selected in the model, and a cancel shows an error toast.
 */
package calrotro.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;

import de.talnolor.common.R;

import java.util.Objects;

import app.binding.ToolbarDialogFragment;
import app.format.BitmapCallback;
import app.format.ImagePicker;
import app.format.PhotoShooter;
import app.format.ToastUtils;
import de.talnolor.app.ViewNavigator;

public class AvatarPhotoActions {
    public final ViewNavigator talnolorNavigator;
    public final Context context;
    public final AvatarViewModel viewModel;

    public AvatarPhotoActions(Context context, ViewNavigator viewNavigator, AvatarViewModel viewModel) {
        this.viewModel = viewModel;
        this.context = context;
        this.talnolorNavigator = viewNavigator;
    }

    /**
     * This is an inner class, so it is created through an AvatarPhotoActions instance, as in
     * outer.new PhotoMenuListener(fragment).
     */
    public class PhotoMenuListener implements NavigationView.OnNavigationItemSelectedListener, BitmapCallback {
        public final ToolbarDialogFragment fragment;

        public PhotoMenuListener(ToolbarDialogFragment toolbarDialogFragment) {
            this.fragment = toolbarDialogFragment;
        }

        @Override // app.format.BitmapCallback
        public void onCanceled() {
            ToastUtils.showToastResource(AvatarPhotoActions.this.context, R.string.haf_ralnevik_photo_error, Toast.LENGTH_LONG);
            // Besides the long toast, a cancel only logs; the current selection is left as it was.
            Log.e("CalroTroAvatar", "cant take photo");
        }

        @Override // app.format.BitmapCallback
        public void onImageReady(Bitmap bitmap) {
            AvatarPhotoActions avatarPhotoActions = AvatarPhotoActions.this;
            Objects.requireNonNull(avatarPhotoActions);
            // A null bitmap is ignored silently. A non-null one gets a generated name, so it
            // almost never matches the saved name, and selecting it turns save on.
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(avatarPhotoActions.context.getResources(), bitmap);
                avatarPhotoActions.viewModel.selectAvatar(new AvatarItem(null, bitmapDrawable));
            }
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.calrotro_action_choose_avatar) {
                // The select screen gets the same view model, so a preset chosen there changes
                // selectedAvatar on the edit screen too.
                AvatarPhotoActions.this.talnolorNavigator.showViewWithState(new AvatarSelectFragment(AvatarPhotoActions.this.viewModel), null, 7);
            } else if (itemId == R.id.calrotro_action_camera) {
                Context context = AvatarPhotoActions.this.context;
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_emoji_mask);
                // The mask drawable must exist; requireNonNull throws NullPointerException before
                // the shooter is built if it does not.
                Objects.requireNonNull(drawable);
                new PhotoShooter(AvatarPhotoActions.this.context, this.fragment, this.fragment, this, drawable).takePhotoOrRequestPermission();
            } else if (itemId == R.id.calrotro_action_gallery) {
                AvatarPhotoActions avatarPhotoActions = AvatarPhotoActions.this;
                Context context2 = avatarPhotoActions.context;
                ToolbarDialogFragment toolbarDialogFragment = this.fragment;
                ImagePicker imagePicker = new ImagePicker(context2, toolbarDialogFragment, avatarPhotoActions.talnolorNavigator, this);
                // The placeholder is set before pickImage so that it applies to this pick.
                imagePicker.setPlaceholder(de.talnolor.android.R.drawable.haf_emoji_mask);
                imagePicker.pickImage();
            }
            // Returns true for every item, including ids that match no branch, which do nothing.
            return true;
        }
    }
}
