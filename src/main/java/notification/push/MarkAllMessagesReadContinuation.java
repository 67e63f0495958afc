/*
 * Runs as a coroutine body that clears the messages of the currently selected abo in the
 * repository, then broadcasts a local UI-update intent so listening screens refresh. It keeps the
 * view model and context it was built with, and create and invoke each build a fresh copy for a
 * new run.
 */
package notification.push;

import android.content.Context;
import android.content.Intent;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;

import app.push5.AboRepository;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "de.talnolor.ui.notification.viewmodel.PushMessageListViewModel$markAllMessagesRead$1", f = "PushMessageListViewModel.kt", l = {}, m = "invokeSuspend")
public final class MarkAllMessagesReadContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PushMessageListViewModel viewModel;
    public final Context context;

    public MarkAllMessagesReadContinuation(PushMessageListViewModel viewModel, Context context, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AboRepository repository = AboRepository.instance;
        String str = null;
        JourneyMonitor abo = this.viewModel.selectedAbo.getValue();
        if (abo != null) {
            // With no selected abo the id stays null, and null is passed to clearChannel.
            str = abo.getId();
        }
        String channelId = str;
        repository.clearChannel(channelId);
        // The broadcast is sent only after clearChannel returns; only receivers registered through
        // LocalBroadcastManager for this action receive it, within the process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        MarkAllMessagesReadContinuation continuation = new MarkAllMessagesReadContinuation(this.viewModel, this.context, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // invoke runs the body at once on the calling thread and returns Unit, without going
        // through create.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        // The coroutine machinery calls this to start a run bound to the given completion.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new MarkAllMessagesReadContinuation(this.viewModel, this.context, completion);
    }
}
