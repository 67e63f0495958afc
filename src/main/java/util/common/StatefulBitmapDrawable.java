/*
 * BitmapDrawable that stores whatever state array it is given, always reports the change as
 * accepted, and counts as stateful only while that array is non-empty.
 */
package util.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StatefulBitmapDrawable extends BitmapDrawable {
	public int[] states = new int[0];

	public StatefulBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	public static boolean containsEnabledState(Drawable drawable) {
		// True as soon as any state entry equals -1; a drawable that is not stateful gives false.
		if (drawable.isStateful()) {
			int[] states = drawable.getState();
			for (int s : states)
				if (s == -1)
					return true;
		}
		return false;
	}

	@Override
	public int[] getState() {
		return states;
	}

	@Override
	public boolean setState(int[] states) {
		this.states = states;
		return true;
	}

	@Override
	public boolean isStateful() {
		return states.length > 0;
	}
}
