/*
 * Interpolates Float animation values with the platform FloatEvaluator and returns 0 for any
 * result below 0.1, negative results included.
 */
package app.animation;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public class ClampedFloatEvaluator implements TypeEvaluator
{
	    public FloatEvaluator evaluator = new FloatEvaluator();

	    public ClampedFloatEvaluator(FloatingActionButtonImpl fab) {}

	    @Override
	    public Object evaluate(float fraction, Object startValue, Object endValue) {
	        final Float value = evaluator.evaluate(fraction, (Float) startValue, (Float) endValue);
	        // From 0 to 1 at fraction 0.05 the raw 0.05 becomes 0, while fraction 0.5 passes
	        // through as 0.5.
	        return value < 0.1f ? 0f : value;
	    }
}
