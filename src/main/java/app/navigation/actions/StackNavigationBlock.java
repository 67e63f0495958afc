/*
 * Takes a container selection, shows the fragment in the main slot through a StackPageProvider
 * and, for a sticky action, also hides the details slot with EmptyPageProvider. It returns Unit.
 */
package app.navigation.actions;

import app.binding.ToolbarDialogFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.navigation.ContainerSelection;

import de.talnolor.app.menu.navigationactions.StackNavigationAction;

import kotlin.Unit;

public final class StackNavigationBlock extends Lambda implements Function1 {
    public final StackNavigationAction navigationAction;
    public final ToolbarDialogFragment context;

    public StackNavigationBlock(StackNavigationAction stackNavigationAction, ToolbarDialogFragment toolbarDialogFragment) {
        super(1);
        this.navigationAction = stackNavigationAction;
        this.context = toolbarDialogFragment;
    }

    @Override
    public Object invoke(Object obj) {
        ContainerSelection containerSelection = (ContainerSelection) obj;
        // The provider reads the fragment back through this block each time it is invoked.
        containerSelection.selectMain(new StackPageProvider(this));
        if (this.navigationAction.isSticky()) {
            containerSelection.selectDetails(EmptyPageProvider.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
