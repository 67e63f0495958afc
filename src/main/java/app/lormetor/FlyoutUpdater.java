package app.lormetor;

import de.talnolor.maps.flyout.Flyout;

public final class FlyoutUpdater extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {

    @Override
    public Object invoke() {
        // invoke() casts the superclass field receiver to Flyout, so the object passed to the constructor must
        // be a Flyout.
        Flyout.scheduleAutoHide((Flyout)this.receiver);
        return kotlin.Unit.INSTANCE;
    }

    public FlyoutUpdater(Flyout flyout) {
        super(0, flyout, Flyout.class, "updateAndScheduleNext", "updateAndScheduleNext()V", 0);
    }
}
