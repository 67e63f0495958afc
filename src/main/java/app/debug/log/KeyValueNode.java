/*
 * Tree node of view type 2. Its data is the key and value pair, which is also kept in two fields,
 * and it is shown as a normal row.
 */
package app.debug.log;

import app.ui2.TreeAdapter;
import kotlin.Pair;

public final class KeyValueNode extends TreeAdapter.TreeNode {

    public final String key;
    public final String value;

    public KeyValueNode(String key, String value) {
        super(2, new Pair<>(key, value));

        this.key = key;
        this.value = value;
    }
}
