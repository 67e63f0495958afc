package app.calrotro;

import androidx.lifecycle.MutableLiveData;

import app.databinding.ScopedValue;
import app.journey2.Connection;

/**
 * A container for all data needed for a single connection detail screen.
 */
public class JourneyDetailsState {


    /**
     * The connection to show.
     */
    public final MutableLiveData<Connection> connection;

    /**
     * Whether the start-navigation button is visible.
     */
    public final MutableLiveData<Boolean> fabVisible;
    /**
     * Whether the connection is being loaded.
     */
    public final MutableLiveData<Boolean> loading;
    /**
     * Messages to be shown to the user.
     */
    public final MutableLiveData<ScopedValue<CharSequence>> messages = new MutableLiveData<>();

    /**
     * connection starts null until a connection is set. loading and fabVisible start false, so
     * observers get a defined value at once. messages also starts null.
     */
    public JourneyDetailsState() {
        connection = new MutableLiveData<>();
        loading = new MutableLiveData<>(false);
        fabVisible = new MutableLiveData<>(false);
    }
}
