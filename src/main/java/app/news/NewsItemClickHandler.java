package app.news;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.rss.RssItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Opens the clicked RssItem in a NewsFeedItemScreen titled with the channel screen's title. The
 * navigator must be a ScreenNavigation.
 */
public final class NewsItemClickHandler extends Lambda implements Function1 {
    public final NewsChannelScreen screen;

    @Override
    public final Object invoke(Object obj) {
        RssItem rssItem = (RssItem) obj;
        ((ScreenNavigation) screen.getViewNavigator()).showViewAt(NewsFeedItemScreen.Companion.newInstance(screen.title, rssItem), 7);
        return Unit.INSTANCE;
    }

    public NewsItemClickHandler(NewsChannelScreen newsChannelScreen) {
        super(1);
        this.screen = newsChannelScreen;
    }
}
