/*
 * Ties one avatar item to the shared view model and derives pictureLiveData by mapping the model's
 * selectedAvatar through a LocationDisplayMapper built for that item and context. Each change of
 * selection therefore gives a new drawable for this item's cell.
 */
package calrotro.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.wellalin.LocationDisplayMapper;

public class AvatarDrawableHolder {
    public final AvatarViewModel viewModel;
    public final AvatarItem avatar;
    public LiveData<Drawable> pictureLiveData;

    public AvatarDrawableHolder(Context context, AvatarViewModel viewModel, AvatarItem avatar) {
        this.viewModel = viewModel;
        this.avatar = avatar;
        this.pictureLiveData = Transformations.map(viewModel.selectedAvatar, (kotlin.jvm.functions.Function1) new LocationDisplayMapper(avatar, context)::apply);
    }
}
