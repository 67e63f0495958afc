/*
 * Before each draw, copies the view's rotation into the FloatingActionButtonImpl's cached rotation
 * field and asks it to update from that value, but only when the rotation has changed.
 */
package app.animation;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

/**
 * A ViewTreeObserver.OnPreDrawListener that propagates view rotation changes immediately before drawing.
 */
public class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	 public final FloatingActionButtonImpl fab;

	    public RotationPreDrawListener(FloatingActionButtonImpl fab) {
	        this.fab = fab;
	    }
	    @Override
	    public boolean onPreDraw() {
	        float currentRotation = fab.view.getRotation();
	        // Comparing against the cached value means updateFromViewRotation runs once per
	        // rotation change, not on every frame.
	        if (fab.rotation != currentRotation) {
	            fab.rotation = currentRotation;
	            fab.updateFromViewRotation();
	        }
	        // Returning true lets the pending draw go ahead.
	        return true;
	    }
}
