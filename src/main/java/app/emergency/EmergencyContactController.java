/*
 * Opens the emergency contact editor and supplies it with a photo from the camera or the gallery.
 * saveContact puts the contact into the view model from the shared EmergencyContactEditState and
 * shows an edit fragment through the navigator. The inner listener starts a PhotoShooter or
 * ImagePicker for the chosen menu item and acts as their BitmapCallback. It writes the result into
 * the photoData of the same view model, so host must keep returning the model the editor uses.
 */
package app.emergency;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import app.binding.ToolbarDialogFragment;
import app.format.BitmapCallback;
import app.format.ImagePicker;
import app.format.PhotoShooter;
import app.format.ToastUtils;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import emergencycontact.edit.EmergencyContactEditFragment;
import emergencycontact.edit.EmergencyContactEditViewModel;

import java.util.Objects;

import viewstate.EmergencyContactEditState;

public class EmergencyContactController
{

	public final Context context;
	public final ViewNavigator config;
	@NonNull
	public final EmergencyContactEditState host;

	public EmergencyContactController(@NonNull Context context, @NonNull ViewNavigator config,
			@NonNull EmergencyContactEditState host)
	{
		this.context = context;
		this.config = config;
		this.host = host;
	}

	public void saveContact(EmergencyContact contact)
	{

		// The model is filled before the fragment is built from it; null and 7 go to
		// showViewWithState unchanged.
		EmergencyContactEditViewModel editModel = host.getViewModel();
		editModel.setContact(contact);

		EmergencyContactEditFragment editFragment = new EmergencyContactEditFragment(this, editModel);
		config.showViewWithState(editFragment, null, 7);
	}

	public class PhotoSelectionListener implements NavigationView.OnNavigationItemSelectedListener, BitmapCallback
	{

		@NonNull
		public final ToolbarDialogFragment target;

		public PhotoSelectionListener(@NonNull ToolbarDialogFragment target)
		{
			this.target = target;
		}

		@Override
		public void onCanceled()
		{
			// A cancelled image request is reported as a long photo error toast.
			ToastUtils.showToastResource(context, R.string.haf_ralnevik_photo_error, Toast.LENGTH_LONG);
		}

		@Override
		public void onImageReady(Bitmap image)
		{
			// A null image is ignored and the current photo stays as it is.
			if (image != null)
			{
				EmergencyContactEditViewModel model = host.getViewModel();
				BitmapDrawable imgDrawable = new BitmapDrawable(context.getResources(), image);
				model.photoData.setValue(imgDrawable);
			}
		}

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
		{
			int id;

			id = menuItem.getItemId();
			if (id == R.id.emergency_contact_action_camera)
			{
				Drawable mask = context.getDrawable(de.talnolor.android.R.drawable.haf_emoji_mask);
				// Throws a NullPointerException if the mask drawable cannot be loaded, before any
				// camera work starts.
				Objects.requireNonNull(mask);
				ToolbarDialogFragment rel = target;
				PhotoShooter ps = new PhotoShooter(context, rel, rel, this, mask);
				ps.takePhotoOrRequestPermission();
			}
			else if (id == R.id.emergency_contact_action_gallery)
			{
				ImagePicker ip = new ImagePicker(context, target, config, this);
				ip.setPlaceholder(de.talnolor.android.R.drawable.haf_emoji_mask);
				ip.pickImage();
			}
			// Returns true for every item; unknown ids do nothing.
			return true;
		}
	}
}
