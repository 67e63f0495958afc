/*
 * Switches a MagicalTransitionLayout between two layouts as an observed Boolean changes: true
 * selects layout 2, false selects layout 1.
 */
package app.dravitor;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.MagicalTransitionLayout;

public final class ExpandedObserver<T> implements Observer {
    public final MagicalTransitionLayout layout;

    @Override
    public void onChanged(Object obj) {
        // The raw Observer passes an Object, so the value is cast to Boolean.
        Boolean expanded = (Boolean) obj;
        MagicalTransitionLayout magicalTransitionLayout = layout;
        magicalTransitionLayout.setCurrentLayout(expanded ? 2 : 1);
    }

    public ExpandedObserver(MagicalTransitionLayout magicalTransitionLayout) {
        layout = magicalTransitionLayout;
    }
}
