/*
 * Builds an animator that slides the view up by its full height from its current translation. At
 * the same time it animates the view model's mapPaddingTop down to 0, starting from the view
 * height minus the summed transparent part heights. ObjectAnimator reaches that property through a
 * setter on MapViewModel by name.
 */
package evdavia;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;

import animation.AnimatorProvider;
import map.ui.ExpandingMapController;

public class MapPaddingHideAnimator implements AnimatorProvider {
    public final View view;
    public final MapViewModel mapViewModel;

    public MapPaddingHideAnimator(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public Animator createAnimator() {
        int tall = ExpandingMapController.sumTransPartHeights(view);
        int height = view.getHeight();
        float translationStart = view.getTranslationY();

        ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(view, "translationY", translationStart, translationStart - height);
        // Example: height 400 and tall 100 make the padding run from 300 to 0.
        ObjectAnimator translationYAnimation = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop",
                height - tall, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_exit));
        animatorSet.playTogether(translationXAnimation, translationYAnimation);
        return animatorSet;
    }
}
