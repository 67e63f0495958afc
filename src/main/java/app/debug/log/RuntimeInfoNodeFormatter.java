/*
 * Turns one group node into text: the title first, then each child on its own tab-indented line
 * via EntryLabelFunction. For example, title "net" with children A and B gives "net\n\tA\n\tB".
 */
package app.debug.log;

import java.util.List;

import app.ui2.TreeAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RuntimeInfoNodeFormatter extends Lambda implements Function1 {

    public static final RuntimeInfoNodeFormatter INSTANCE = new RuntimeInfoNodeFormatter();

    @Override
    public Object invoke(Object obj) {
        TreeAdapter.TreeNode infoGroupNode = (TreeAdapter.TreeNode) obj;
        // Node data must be non-null; TitleNode stores its title string there.
        String title = infoGroupNode.data.toString();
        List children = infoGroupNode.getChildren();
        return title + "\n\t" + kotlin.collections.CollectionsKt.joinToString(children, "\n\t", "", "", -1, "...", EntryLabelFunction.INSTANCE);
    }

    public RuntimeInfoNodeFormatter() {
        super(1);
    }
}
