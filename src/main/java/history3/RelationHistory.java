/*
 * Request history backed by RelationStore whose entries are ResultEntry objects, each carrying a
 * copied request plus either a pending update or a stored relation.
 */
package history3;

import androidx.annotation.Nullable;

import app.request.RequestParams;

public class RelationHistory extends RequestHistory {
    public RelationHistory() {
        super(new RelationStore());
    }

    @Override
    public ResultEntry createEntry(Object params, HistoryItem previous) {
        RequestParams params2 = copyParams((RequestParams) params);
        ResultEntry result = new ResultEntry(requestKey(params2), params2);
        // Update, relation, pinned flag and timestamp carry over only from a ResultEntry;
        // otherwise the entry starts unpinned at timestamp 0.
        if (previous instanceof ResultEntry) {
            ResultEntry prevRelation = (ResultEntry) previous;
            result.setUpdate(prevRelation.update);
            // Applied after setUpdate, so a non-null relation clears the update just copied.
            result.setRelation(prevRelation.relation);
            result.timestamp = previous.getTimestamp();
            result.pinned = previous.isFavorite();
        }
        return result;
    }

    @Nullable
    @Override
    public synchronized ResultItem find(Object item) {
        return (ResultItem) super.find(item);
    }

    @Override
    public HistoryEntry<RequestParams> createCopiedEntry(RequestParams params, HistoryItem<RequestParams> previous) {
        // Sends copy-mode entry creation through createEntry so it yields ResultEntry objects.
        return createEntry(params, previous);
    }
}
