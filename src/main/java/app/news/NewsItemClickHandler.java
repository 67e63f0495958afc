package app.news;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.rss.RssItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Opens the clicked RssItem in a NewsItemScreen titled with the channel screen's title. The
 * navigator must be a ScreenNavigation.
 */
public final class NewsItemClickHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final NewsFeedScreen screen;

    @Override
    public final Unit invoke(Object obj) {
        RssItem rssItem = (RssItem) obj;
        ((ScreenNavigation) screen.getViewNavigator()).showViewAt(NewsItemScreen.Companion.newInstance(screen.title, rssItem), 7);
        return Unit.INSTANCE;
    }

    public NewsItemClickHandler(NewsFeedScreen newsChannelScreen) {
        super(1);
        this.screen = newsChannelScreen;
    }
}
