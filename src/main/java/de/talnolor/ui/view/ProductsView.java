/*
 * Abstract base for views that show the products of a Connection. Subclasses supply getItemCount
 * and refreshContent; setConnection stores the connection and selected index, then calls
 * refreshContent before invalidate so the redraw uses refreshed content.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.journey2.Connection;

public abstract class ProductsView extends View {

    public Connection connection = null;
    /**
     * -1 means no item is selected.
     */
    public int selectedIndex = -1;

    public ProductsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract int getItemCount();

    public abstract void refreshContent();

    public void setConnection(Connection connection, int selectedIndex, int offset) {
        this.connection = connection;
        this.selectedIndex = selectedIndex;

        refreshContent();

        invalidate();
    }

    /**
     * Empty hook; subclasses may override.
     */
    public void setProgress(int progress, int alpha) {
        // do nothing by default
    }

}
