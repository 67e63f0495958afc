/*
 * Defines the "news" menu entry. Its screen is a new NewsFeedFragment built on each createScreen
 * call and needs nothing from the activity.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import app.news.NewsFeedFragment;

public final class News extends DefaultStackNavigationAction {
    public static final News INSTANCE = new News();

    public News() {
        super("news", de.talnolor.common.R.string.haf_nav_title_news, de.talnolor.android.R.drawable.haf_menu_rss);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new NewsFeedFragment();
    }
}
