/*
 * Delivers a loaded drawable to an online image view. The view's image load listener, if set, is
 * told about the result even when it is null. The drawable is then set on the view only when one
 * was actually loaded.
 */
package app.ui.misc;

import android.graphics.drawable.Drawable;

import de.talnolor.ui.view.OnlineImageView;

import java.lang.ref.WeakReference;

public final class OnlineImageApplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

  public final OnlineImageView onlineImageView;


  public OnlineImageApplier(OnlineImageView imageView) {
    super(1);
    this.onlineImageView = imageView;
  }

  @Override
  public Object invoke(Object result) {
    Drawable it = (Drawable) result;
    WeakReference<OnlineImageView> reference = new WeakReference<>(this.onlineImageView);
    OnlineImageView view = reference.get();
    if (view != null) {
      OnlineImageView.ImageLoadListener listener = view.imageLoadListener;
      if (listener != null) {
        listener.onImageLoaded(it);
      }

      // A null result leaves the image already shown on the view unchanged.
      if (it != null) {
        view.setImageDrawable(it);
      }
    }

    return kotlin.Unit.INSTANCE;
  }
}
