/*
 * Tree node holding a label as its data and the click listener the footer row attaches.
 */
package app.ui.push;

import android.view.View;

import app.ui2.TreeAdapter;

public class ButtonItem extends TreeAdapter.TreeNode {
    public final View.OnClickListener listener;

    public ButtonItem(int type, CharSequence data, View.OnClickListener listener) {
        super(type, data);
        this.listener = listener;
    }
}
