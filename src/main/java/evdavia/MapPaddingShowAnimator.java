/*
 * Builds the reverse of the hide animation: the view slides back to translation 0 while
 * mapPaddingTop rises from 0 to the view height minus the summed transparent part heights. Both
 * use the enter duration resource.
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

public class MapPaddingShowAnimator implements AnimatorProvider {
    public final View view;
    public final MapViewModel mapViewModel;

    public MapPaddingShowAnimator(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public Animator createAnimator() {
        int tall = ExpandingMapController.sumTransPartHeights(view);

        float translationStart = view.getTranslationY();

        ObjectAnimator translationXAnimation = ObjectAnimator.ofFloat(view, "translationY", translationStart, 0);
        // The padding always starts from 0, whatever its current value. Example: height 400 and
        // tall 100 make it rise to 300.
        ObjectAnimator translationYAnimation = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop",
                0, view.getHeight() - tall);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_enter));
        animatorSet.playTogether(translationXAnimation, translationYAnimation);
        return animatorSet;
    }
}
