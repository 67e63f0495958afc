/*
 * A suspend lambda that finds the channel id for a push ID by querying the Room database behind
 * the RssRepository singleton. invoke makes a fresh copy through create and runs its body straight
 * away. The body queries synchronously, with no suspension point. It returns the first matching id
 * string, or null when no channel row has that pushId, and the repository must be set before it
 * runs.
 */
package news;

import android.database.Cursor;

import kotlin.jvm.functions.Function2;

import java.util.Objects;

import app.rss.RssDaoImpl;
import app.rss.RssRepository;

import kotlin.Unit;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;

/**
 * Looks up the id of the channel with the given push ID.
 */
@DebugMetadata(c = "de.talnolor.ui.news.viewmodel.NewsFeedViewModel$getChannelIdForPush$2", f = "NewsFeedViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChannelIdLookup extends SuspendLambda implements Function2<Object, Object, Object> {

        public final String pushId;

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            RssRepository repository = RssRepository.instance;
            // An unset singleton raises UninitializedPropertyAccessException naming "instance";
            // the throw below only closes the branch for the compiler.
            if (repository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            String pushId = this.pushId;
            Objects.requireNonNull(repository);
            Intrinsics.checkNotNullParameter(pushId, "pushId");
            RssDaoImpl dao = (RssDaoImpl) repository.dao;
            Objects.requireNonNull(dao);
            // Takes a pooled query with one bind slot, and LIMIT 1 keeps the result to at most one
            // row.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM channel WHERE pushId = ? LIMIT 1", 1);
            query.bindString(1, pushId);
            // Room refuses this blocking query if the calling thread is inside a suspending
            // transaction.
            dao.db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.db, query, false, null);
            try {
                // Column 0 is the selected id; with no matching row, moveToFirst is false and the
                // result is null.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                // The finally block runs on success and on failure, closing the cursor and then
                // handing the query back to Room's pool.
                cursor.close();
                query.release();
            }
        }

        @Override
        public final Object invoke(Object value, Object completion) {
            ChannelIdLookup coroutine = (ChannelIdLookup) (Object) ChannelIdLookup.this.create(value, (Continuation) completion);
            return coroutine.invokeSuspend(Unit.INSTANCE);
        }

        public ChannelIdLookup(String pushId, Continuation completion) {
            super(2, completion);
            this.pushId = pushId;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            return (Continuation<Unit>) (Continuation) new ChannelIdLookup(this.pushId, completion);
        }
}
