/*
 * Pushes each observed value into one OptionDescriptionView as its description text. Kinds 0 and 1
 * cast the value to String, and every other kind accepts any CharSequence, so the kind must match
 * the observed data's type.
 */
package app.location.screen;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

// Observer for option descriptions
public final class OptionDescriptionObserver implements Observer
{
    public final OptionDescriptionView view;
    public final int kind;

    public OptionDescriptionObserver(OptionDescriptionView view, int kind)
    {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onChanged(Object data) {
        switch (kind)
        {
            case 0:
                view.setDescriptionText((String) data);
                break;
            case 1:
                view.setDescriptionText((String) data);
                break;
            default:
                view.setDescriptionText((CharSequence) data);
        }
    }
}
