package app.lormetor;

import de.talnolor.maps.flyout.Flyout;

public final class FlyoutUpdater extends dg.i_2 implements cg.a_2 {

    @Override
    public Object b() {
        // b() casts the superclass field g to Flyout, so the object passed to the constructor must
        // be a Flyout.
        Flyout.scheduleAutoHide((Flyout)this.g);
        return tf.s_2.a;
    }

    public FlyoutUpdater(Flyout flyout) {
        super(0, flyout, Flyout.class, "updateAndScheduleNext", "updateAndScheduleNext()V", 0);
    }
}
