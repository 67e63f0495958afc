/*
 * Holds the avatar state for both screens: the preset list, the saved avatar, the current
 * selection, a save-enabled flag and the selection's drawable. The constructor restores the saved
 * avatar from storage, reached through the TaskWorker's x, y and extra slots, or falls back to the
 * first preset. selectAvatar and saveSelectedAvatar keep isSaveEnabled true only while the
 * selected name differs from the saved one.
 */
package calrotro.avatar;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.core.TaskWorker;
import app.velnono.OnboardingStateProvider;
import app.wellalin.WellaLinPredicate;
import app.storage.ImageStore;
import app.storage.KeyValueStorage;
import scoping.CursorUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AvatarViewModel extends AndroidViewModel implements OnboardingStateProvider {
    public final MutableLiveData<AvatarItem> savedAvatar = new MutableLiveData<>();
    public final TaskWorker store;
    public final MutableLiveData<AvatarItem> selectedAvatar = new MutableLiveData<>();
    public final MutableLiveData<List<AvatarItem>> avatarList = new MutableLiveData<>();
    /**
     * Starts false; only selectAvatar sets it to true.
     */
    public final MutableLiveData<Boolean> isSaveEnabled = new MutableLiveData<>(Boolean.FALSE);
    public final LiveData<Drawable> avatarDrawable = Transformations.map(this.selectedAvatar, (kotlin.jvm.functions.Function1) WellaLinPredicate.nonNullPredicate::apply);

    public AvatarViewModel(Application application) {
        super(application);
        AvatarLoader avatarLoader = new AvatarLoader(application);
        this.store = new TaskWorker<>(avatarLoader);
        AvatarItem avatarItem = null;
        this.avatarList.setValue(new ArrayList<>(avatarLoader.avatars));
        // When a name is stored, the avatar is rebuilt from the stored image id. If the name or
        // the bitmap is null, avatarItem stays null, and so does savedAvatar.
        if (((KeyValueStorage) this.store.y).contains("KEY_AVATAR_NAME")) {
            String string = ((KeyValueStorage) this.store.y).getString("KEY_AVATAR_NAME");
            Bitmap bitmap = ((ImageStore) this.store.extra).load(Integer.valueOf(((KeyValueStorage) this.store.y).getString("KEY_AVATAR_IMAGE_ID")));
            if (string != null && bitmap != null) {
                AvatarLoader loader = (AvatarLoader) this.store.x;
                Objects.requireNonNull(loader);
                Resources resources = loader.context.getResources();
                avatarItem = new AvatarItem(string, new BitmapDrawable(resources, bitmap));
            }
        } else {
            // With nothing stored, the first preset counts as saved.
            avatarItem = avatarLoader.avatars.get(0);
        }
        this.savedAvatar.setValue(avatarItem);
        // Selecting the saved item itself makes the names equal, so the save button starts
        // disabled.
        selectAvatar(this.savedAvatar.getValue());
    }

    public static AvatarViewModel obtain(ComponentActivity componentActivity, LifecycleOwner lifecycleOwner) {
        return CursorUtils.viewModelProvider(componentActivity, lifecycleOwner, "CalroTroAvatarViewModel").get(AvatarViewModel.class);
    }

    @Override // app.velnono.OnboardingStateProvider
    public LiveData<Boolean> getLoadingState() {
        // Each call returns a new LiveData that already holds true.
        return new MutableLiveData<>(Boolean.TRUE);
    }

    public void saveSelectedAvatar() {
        if (this.selectedAvatar.getValue() != null) {
            TaskWorker taskWorker = this.store;
            AvatarItem avatarItem = this.selectedAvatar.getValue();
            // The new image is stored first. Only when it gets a positive id is the old image
            // deleted and are both keys changed, so a failed save (id ≤ 0) keeps the previous
            // stored image and keys.
            int imageId = ((ImageStore) taskWorker.extra).save(GraphicUtils.toBitmap(avatarItem.picture));
            if (imageId > 0) {
                if (((KeyValueStorage) taskWorker.y).contains("KEY_AVATAR_IMAGE_ID")) {
                    ((ImageStore) taskWorker.extra).delete(Integer.valueOf(((KeyValueStorage) taskWorker.y).getString("KEY_AVATAR_IMAGE_ID")));
                }
                ((KeyValueStorage) taskWorker.y).putString("KEY_AVATAR_IMAGE_ID", String.valueOf(imageId));
                ((KeyValueStorage) taskWorker.y).putString("KEY_AVATAR_NAME", avatarItem.name);
            }
            // These in-memory updates run whether or not storage succeeded.
            this.savedAvatar.setValue(this.selectedAvatar.getValue());
            this.isSaveEnabled.setValue(Boolean.FALSE);
        }
    }

    public void selectAvatar(AvatarItem avatarItem) {
        this.selectedAvatar.setValue(avatarItem);
        // Save is enabled when nothing is saved or the names differ. For example, with "cat"
        // saved, selecting "dog" gives true and selecting "cat" again gives false.
        this.isSaveEnabled.setValue(Boolean.valueOf(this.savedAvatar.getValue() == null || !avatarItem.name.equals(this.savedAvatar.getValue().name)));
    }
}
