/*
 * Wires a side-drawer menu into an AppCompatActivity. The constructor finds the activity's
 * DrawerLayout, asks the NavigationMenuProvider for the menu view and its width, adds that view as
 * the start-edge drawer and links an ActionBarDrawerToggle to the action bar. The activity
 * forwards configuration changes and option item clicks to the toggle through this class.
 * Selecting an item looks up its title through NavigationActionProvider, sets the activity title
 * and notifies the provider. Locking follows two paths: disableDrawer locks the drawer closed and
 * nothing in this class clears that again, while setDrawerEnabled and setSwipeWhenDisabled go
 * through updateDrawerLock.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tracking.Webbug;

import java.util.Map;

import app.binding.ToolbarDialogFragment;

/**
 * The NavigationDrawerManager class handles the NavigationDrawer
 */
public class NavigationDrawerManager implements MenuActionDelegate {

    public AppCompatActivity activity;
    public ViewNavigator fragmentHost;
    public NavigationMenuProvider menuProvider;

    /**
     * Maps tags to string resource ids from SideDrawerBuilder and is read by getActiveItemTitle,
     * which treats a missing id or 0 as no title.
     */
    public final Map<String, Integer> titles;
    /**
     * Changed only by setActiveItem, and only when the tag has a NavigationAction.
     */
    public String activeItem;


    public DrawerLayout drawerLayout;
    public View menuView;
    public final ActionBarDrawerToggle drawerToggle;
    /**
     * Holds the last value passed through setTitle. setActiveItem falls back to it when an action
     * gives no title.
     */
    public String title;
    /**
     * When true, the drawer stays swipeable after setDrawerEnabled(false) and only the indicator
     * is hidden.
     */
    public boolean swipeWhenDisabled = true;
    /**
     * Set by disableDrawer. It overrides the two flags around it and stops setTitle from changing
     * the activity title.
     */
    public boolean drawerDisabled = false;
    public boolean drawerEnabled = true;

    /**
     * Keeps its own reference to the layout so that the callbacks below can rearrange it and find
     * the list inside it.
     */
    public static class MyDrawerToggle extends ActionBarDrawerToggle {

        public DrawerLayout drawerLayout;

        public MyDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                              int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);

            this.drawerLayout = drawerLayout;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);

            // Arrange z-position of our drawer...
            drawerLayout.bringChildToFront(drawerView);
            // ...and request layout to reflect z-position changes
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
            // The list is looked up by id on every state change and redrawn when it exists; if the
            // menu view has no drawer_list, nothing happens.
            View drawerList = drawerLayout.findViewById(R.id.drawer_list);
            if (drawerList != null) {
                drawerList.invalidate();
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Tracked each time the drawer finishes opening, whether by swipe or by button.
            Webbug.trackEvent("sidedrawer-displayed");
        }
    }

    public NavigationDrawerManager(AppCompatActivity activity, ViewNavigator fragmentHost, NavigationMenuProvider menuProvider) {
        this.activity = activity;
        this.fragmentHost = fragmentHost;
        this.menuProvider = menuProvider;
        titles = SideDrawerBuilder.getTitles();
        activeItem = null;

        // The activity's layout must contain R.id.drawer_layout; everything below uses it without
        // a null check.
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        LinearLayout contentLayout = activity.findViewById(de.talnolor.common.R.id.main_container);

        // The toggle is registered as the drawer listener so that the slide, state and open
        // callbacks of MyDrawerToggle fire.
        drawerToggle = new MyDrawerToggle(activity, this.drawerLayout,
                de.talnolor.common.R.string.haf_nav_descr_showdrawer, 0);
        this.drawerLayout.setDrawerListener(drawerToggle);

        // The provider may hand back a view that is already attached (TalnolorDrawerProvider
        // returns its cached view for the same Activity). A View can have only one parent, so it
        // is detached before addView.
        menuView = menuProvider.getNavigationMenu(activity, this);
        if (menuView.getParent() instanceof ViewGroup)
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        // Gives the provider's width, full height and START gravity. START gravity makes this view
        // the drawer that isDrawerOpen, closeDrawer and showMenu address.
        final DrawerLayout.LayoutParams dp = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        this.drawerLayout.addView(menuView, dp);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Shows the home button so that clicks on it reach onOptionsItemSelected and the
            // toggle.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (activeItem != null) {
            this.setTitle(getActiveItemTitle());
            this.setActiveItem(activeItem);
        }

        // Aligns the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Retrieves the title for the current active item.
     */
    public final String getActiveItemTitle() {
        // For example, a tag mapped to 0 and a tag with no entry both yield "" rather than a
        // resource lookup.
        Integer titleRes = titles.get(activeItem);
        if (titleRes == null || titleRes == 0) {
            return "";
        } else {
            return activity.getString(titleRes);
        }
    }

    /**
     * Closes the drawer if it is currently opened.
     */
    public void closeDrawer() {
        if (isDrawerOpen()) {
            // Closes with animation. The isDrawerOpen check also guards against a null
            // drawerLayout.
            drawerLayout.closeDrawer(menuView, true);
        }
    }

    /**
     * Disables the navigation drawer and the drawer toggle.
     */
    public void disableDrawer() {
        drawerDisabled = true;
        // The indicator is hidden and only the START-edge drawer is locked closed.
        // updateDrawerLock returns early from now on, so this state is kept.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    /**
     * Forces the drawer update. The Drawer will be updated using the last set parameters.
     */
    public void forceUpdate() {
        drawerToggle.syncState();
    }

    public boolean isDrawerDisabled() {
        return drawerDisabled;
    }

    /**
     * Returns true if the navigation drawer is open.
     */
    public boolean isDrawerOpen() {
        // Reports false when there is no layout, so closeDrawer does nothing in that case.
        return drawerLayout != null && drawerLayout.isDrawerOpen(menuView);
    }

    /**
     * Handles the configuration changes of the drawer.
     */
    public void onConfigurationChanged(Configuration newConfiguration) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfiguration);
        }
    }

    /**
     * Handles the item selections of the drawer.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // True only when the toggle consumed the click, which is the home button; other items stay
        // with the caller.
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Sets the active item and updates the title accordingly.
     * @param item the active item
     */
    public void setActiveItem(String item) {
        // For an unknown tag, activeItem keeps its previous value and newTitle stays empty, so the
        // title falls back to the stored title or the app name.
        NavigationAction action = NavigationActionProvider.getAction(item);
        String newTitle;
        if (action != null) {
            activeItem = item;
            newTitle = activity.getString(action.getTitle());
        } else {
            newTitle = "";
        }
        ToolbarDialogFragment fragment = fragmentHost.getView(true);
        // The title is left alone while the top fragment shows as a dialog. Otherwise the action
        // title wins, then the stored title, then the app name.
        if (fragment == null || !fragment.getShowsDialog()) {
            if (newTitle.length() > 0) {
                this.setTitle(newTitle);
            } else if (!TextUtils.isEmpty(title)) {
                this.setTitle(title);
            } else {
                this.setTitle(activity.getResources().getString(de.talnolor.R.string.haf_app_name_action));
            }
        }

        // The provider is told about every tag, including unknown ones. For TalnolorMenuProvider
        // subclasses this sends the ACTION_TAG_CHANGED local broadcast.
        menuProvider.onItemSelected(activity, item);
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
        // Applied at once. The call has no effect after disableDrawer.
        updateDrawerLock();
    }

    public void setSwipeWhenDisabled(boolean isEnabled) {
        swipeWhenDisabled = isEnabled;
        updateDrawerLock();
    }

    public void setTitle(String title) {
        // An empty title is replaced by the active item's title, which can itself be "".
        if (TextUtils.isEmpty(title)) {
            title = getActiveItemTitle();
        }

        // The title is stored even while the drawer is disabled; only the activity title update is
        // skipped.
        this.title = title;
        if (!drawerDisabled && activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Updates the drawer lock mode and the drawer indicator when enabled or disabled.
     */
    public final void updateDrawerLock() {
        // Skips the update when the drawer is missing, the toggle is missing or disableDrawer has
        // run, so that lock is not undone.
        if (drawerLayout == null || drawerToggle == null || drawerDisabled) {
            return;
        }

        // enabled gives unlocked with indicator; disabled with swipe gives unlocked without
        // indicator; disabled without swipe gives locked closed without indicator.
        if (!drawerEnabled && !swipeWhenDisabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
    }

    @Override
    public void hideMenu() {
        // This is the MenuActionDelegate callback that TalnolorDrawerProvider calls before
        // handling a clicked entry.
        closeDrawer();
    }

    @Override
    public void showMenu() {
        drawerLayout.openDrawer(menuView, true);
    }
}
