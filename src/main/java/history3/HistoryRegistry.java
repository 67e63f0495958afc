/*
 * Lazily creates one RelationHistory and looks trip requests up in it; findTrip returns whatever
 * that history's find returns.
 */
package history3;

import app.request.RequestParams;

public class HistoryRegistry
{
    public static RelationHistory store;
    public static HistoryRepository<RequestParams> tripHistory, tripFavorites;

    public static ResultItem findTrip(RequestParams part)
    {
        return getStore().find(part);
    }

    public static RelationHistory getStore()
    {
        if (store == null)
        {
            store = new RelationHistory();
        }
        return store;
    }
}
