package app.config;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Gives access to the activity that hosts the app's screens.
 */
public interface ActivityProvider {

    AppCompatActivity getActivity();
}
