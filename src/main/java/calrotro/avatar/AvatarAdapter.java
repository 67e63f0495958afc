/*
 * Shows each avatar from the shared view model in its own cell and keeps each cell's image in step
 * with the current selection. The constructor observes the model's avatarList for as long as the
 * given owner lives. bindView builds an AvatarDrawableHolder for the item at position i. It first
 * shows the item's tinted picture, then subscribes the cell to the holder's picture LiveData. The
 * owner is held weakly, and at least one cell must bind while that owner is still alive.
 */
package calrotro.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.utils.GraphicUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.adapter.LayoutResAdapter;
import app.config.ObserverDispatcher;
import app.contacts.FlyoutCloseListener;
import app.format.ViewUtils;

public class AvatarAdapter extends LayoutResAdapter {
    public final AvatarViewModel viewModel;
    /**
     * Starts empty, so getItemCount returns 0 until this list is replaced; bindView reads it by
     * position, so i must stay below its size.
     */
    public List<AvatarItem> avatars = new ArrayList();
    public final Context context;

    public AvatarAdapter(Context context, LifecycleOwner lifecycleOwner, AvatarViewModel avatarViewModel) {
        super(R.layout.haf_calrotro_avatar);
        this.context = context;
        // Held weakly so the adapter does not keep the owner alive; if the owner has been
        // collected, a cell that has an icon throws IllegalStateException when it binds.
        this.lifecycleOwner = new WeakReference<>(lifecycleOwner);
        this.viewModel = avatarViewModel;
        avatarViewModel.avatarList.observe(lifecycleOwner, new ObserverDispatcher(this));
    }

    @Override // app.adapter.LayoutResAdapter
    public void bindView(View view, int i) {
        AvatarItem avatarItem = this.avatars.get(i);
        // Each bind gets a new holder, and with it a new LiveData mapped from selectedAvatar, so
        // subscriptions from earlier binds are never shared.
        AvatarDrawableHolder avatarDrawableHolder = new AvatarDrawableHolder(this.context, this.viewModel, avatarItem);
        ImageView imageView = (ImageView) view.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        // A cell layout with no icon view is left untouched: no listener and no subscription.
        if (imageView != null) {
            imageView.setOnClickListener(new FlyoutCloseListener(avatarDrawableHolder));
            int[] states = ViewUtils.VISIBILITIES;
            // Shown at once so the cell is not blank before the mapped LiveData emits its first
            // value.
            imageView.setImageDrawable(GraphicUtils.applyTint(avatarItem.picture));
            LiveData<Drawable> liveData = avatarDrawableHolder.pictureLiveData;
            // A recycled cell drops the observer left by its previous bind.
            Object[] bound = (Object[]) imageView.getTag(de.talnolor.common.R.id.calrotro_avatar_icon);
            if (bound != null) {
                ((LiveData<Drawable>) bound[0]).removeObserver((Observer<Drawable>) bound[1]);
                imageView.setTag(de.talnolor.common.R.id.calrotro_avatar_icon, null);
            }
            LifecycleOwner lifecycleOwner = this.lifecycleOwner.get();
            if (lifecycleOwner != null) {
                ObserverDispatcher observer = new ObserverDispatcher(imageView);
                // The tag stores the LiveData and observer as a pair, so the next bind of this
                // same view can find them and remove them.
                imageView.setTag(de.talnolor.common.R.id.calrotro_avatar_icon, new Object[]{liveData, observer});
                liveData.observe(lifecycleOwner, observer);
                // The return skips the throw below, which runs only when the weak owner has been
                // cleared.
                return;
            }
            throw new IllegalStateException("LifecycleOwner must not be null");
        }
    }

    @Override
    public int getItemCount() {
        return this.avatars.size();
    }
}
