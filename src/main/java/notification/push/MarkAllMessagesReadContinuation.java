package notification.push;

import android.content.Context;
import android.content.Intent;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;

import app.push5.AboRepository;

@xf.e_2(c = "de.talnolor.ui.notification.viewmodel.PushMessageListViewModel$markAllMessagesRead$1", f = "PushMessageListViewModel.kt", l = {}, m = "invokeSuspend")
public final class MarkAllMessagesReadContinuation extends xf.i_2 implements cg.p_2 {
    public final PushMessageListViewModel viewModel;
    public final Context context;

    public MarkAllMessagesReadContinuation(PushMessageListViewModel viewModel, Context context, vf.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object h(Object result) {
        AboRepository repository = AboRepository.instance;
        // With no abo selected, a null id is passed to clearChannel.
        String str = null;
        JourneyMonitor abo = this.viewModel.selectedAbo.getValue();
        if (abo != null) {
            str = abo.getId();
        }
        String channelId = str;
        repository.clearChannel(channelId);
        // The UPDATE_UI intent is sent only after clearChannel returns.
        r0.a_2.a(this.context).c(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        return tf.s_2.a;
    }

    @Override
    public final Object l(Object receiver, Object completion) {
        // Runs the body at once on a fresh instance and returns Unit.
        MarkAllMessagesReadContinuation continuation = new MarkAllMessagesReadContinuation(this.viewModel, this.context, (vf.d_2) completion);
        tf.s_2 unit = tf.s_2.a;
        continuation.h(unit);
        return unit;
    }

    @Override
    public final vf.d_2<tf.s_2> e(Object value, vf.d_2<?> completion) {
        // A fresh instance per completion, so no state is shared between runs.
        return (vf.d_2<tf.s_2>) (vf.d_2) new MarkAllMessagesReadContinuation(this.viewModel, this.context, completion);
    }
}
