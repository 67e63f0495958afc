/*
 * Tree node of view type 3, which DebugInfoSwitchAdapter shows as a switch labelled with the key.
 * valueGetter supplies the current state, and the listener forwards each toggle to the handler.
 */
package app.debug.log;

import android.widget.CompoundButton;

import app.ui2.TreeAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FlagSwitchNode extends TreeAdapter.TreeNode {

    public final Function0<Boolean> valueGetter;
    public final CompoundButton.OnCheckedChangeListener listener;

    public FlagSwitchNode(String key, Function1<? super Boolean, Unit> handler, Function0<Boolean> valueGetter) {
        super(3, key);

        this.valueGetter = valueGetter;
        this.listener = new CheckedChangeListener(handler);
    }
}
