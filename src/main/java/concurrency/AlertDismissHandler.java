package concurrency;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Dismisses the dialog of an alert when the waiting coroutine is cancelled. The cancellation may
 * arrive on any thread, so the dismiss runs on the main thread.
 */
public final class AlertDismissHandler implements Function1<Throwable, Unit> {

    public final DialogHolder dialogHolder;

    public AlertDismissHandler(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public Unit invoke(Throwable cause) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DismissDialogCoroutine(this, null));
        return Unit.INSTANCE;
    }

    /** The dialog being shown; set once it is created. */
    public static final class DialogHolder {
        public AlertDialog value;
    }
}
