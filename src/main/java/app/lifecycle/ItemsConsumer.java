/*
 * A callback that receives a collection of ToolbarDialogFragment items.
 */
package app.lifecycle;

import java.util.Collection;

import app.binding.ToolbarDialogFragment;

public interface ItemsConsumer {

    void accept(Collection<? extends ToolbarDialogFragment> query);
}
