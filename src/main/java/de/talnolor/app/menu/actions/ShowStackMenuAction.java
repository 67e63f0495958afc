package de.talnolor.app.menu.actions;

import app.binding.MenuAction;
import app.navigation.ScreenPage;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;

/**
 * A menu action that shows the stack of a navigation action.
 */
public abstract class ShowStackMenuAction extends MenuAction {

    /**
     * Gives the action the navigation it shows the stack in.
     */
    public interface ViewNavigationProvider {
        ViewNavigator getViewNavigation();
    }

    public final ViewNavigationProvider navigationProvider;
    public final StackNavigationAction stack;

    public ShowStackMenuAction(ViewNavigationProvider navigationProvider, StackNavigationAction stack) {
        super(stack.getTitle());
        this.navigationProvider = navigationProvider;
        this.stack = stack;
        setTitleResId(stack.getTitle());
        setIconResId(stack.getIcon());
        setPriority(PRIORITY_MEDIUM);
    }

    @Override
    public void performAction() {
        ScreenPage page = stack;
        navigationProvider.getViewNavigation().pushState(page);
    }
}
