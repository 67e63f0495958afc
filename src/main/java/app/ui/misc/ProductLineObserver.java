package app.ui.misc;

import androidx.lifecycle.Observer;

import app.sysaria.RalneVikEditModel;
import de.talnolor.ui.view.ProductLineView;

/**
 * A LiveData observer whose action depends on the constructor used. Mode 0 ignores the emitted
 * value and fires the product line view's preview map click listener with a null view. Mode 1
 * passes the value, as a String, to the edit model's applyName.
 */
public final class ProductLineObserver implements Observer {
    public final int mode;

    public final Object target;

    public ProductLineObserver(de.talnolor.ui.view.ProductLineView s) {
        this.mode = 0;
        this.target = s;
    }

    public ProductLineObserver(app.sysaria.RalneVikEditModel m) {
        this.mode = 1;
        this.target = m;
    }

    @Override
    public final void onChanged(Object obj) {
        if (this.mode == 0) {
            ((ProductLineView) this.target).previewMapClickListener.onClick(null);
        } else {
            ((RalneVikEditModel) this.target).applyName((String) obj);
        }
    }
}
