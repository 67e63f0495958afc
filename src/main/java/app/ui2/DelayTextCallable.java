package app.ui2;

import java.util.concurrent.Callable;

public class DelayTextCallable implements Callable {
    public final boolean departure;
    public final boolean formatLong;
    public final StopWrapper wrapper;

    public DelayTextCallable(StopWrapper wrapper, boolean departure, boolean formatLong) {
        this.wrapper = wrapper;
        this.departure = departure;
        this.formatLong = formatLong;
    }

    @Override
    public Object call() {
        // The departure flag picks which pair of times is read from the stop.
        final int scheduled = this.departure ? this.wrapper.stop.getDepartureTime() : this.wrapper.stop.getArrivalTime();
        final int realtime = this.departure ? this.wrapper.stop.getRtDepartureTime() : this.wrapper.stop.getRtArrivalTime();

        return this.formatLong
                ? this.wrapper.formatter.formatTime(scheduled, realtime)
                : this.wrapper.formatter.describeTime(scheduled, realtime);
    }
}
