package map.tilecache;

import android.view.animation.ScaleAnimation;

/*
 * ScaleAnimation that scales both axes alike around the same pivot and does not change bounds.
 */
public class FixedScaleAnimation extends ScaleAnimation {
    /**
     * Both axes share fromTo/toFrom and the same pivot type and value.
     */
    public FixedScaleAnimation(float fromTo, float toFrom, int pivotXType, float pivotValue) {
        super(fromTo, toFrom, fromTo, toFrom, pivotXType, pivotValue, pivotXType, pivotValue);
    }

    /**
     * Reports that the animation stays within the view's bounds.
     */
    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
