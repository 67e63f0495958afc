/*
 * Tree node of view type 1 whose data is the title; DebugInfoAdapter shows it with the header
 * layout.
 */
package app.debug.log;

import app.ui2.TreeAdapter;

public final class TitleNode extends TreeAdapter.TreeNode {

    public final String title;

    public TitleNode(String title) {
        super(1, title);

        this.title = title;
    }
}
