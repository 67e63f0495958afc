package historyview;

import android.widget.TextView;

import app.format.TransitTextFormat;
import app.journey2.Connection;

/**
 * Text of one field of a stored connection's row: kind 0 is the date of the trip, kind 1 the name
 * of its first departure stop, any other kind the name of its last arrival stop.
 */
public final class FieldFormatter extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function1<TextView, String> {
    public final Connection connection;
    public final int kind;

    public FieldFormatter(Connection connection, int kind) {
        super(1);
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public String invoke(TextView view) {
        switch (kind) {
            case 0:
                return TransitTextFormat.formatDate(view.getContext(), connection.getNotice());
            case 1:
                return connection.getDepartureStop().getLocation().getName();
            default:
                return connection.getArrivalStop().getLocation().getName();
        }
    }
}
