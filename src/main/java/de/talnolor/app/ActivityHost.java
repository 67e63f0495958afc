package de.talnolor.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.screennavigation.ScreenNavigation;

/**
 * The activity that hosts the app's screens, as seen by views and view models that open screens
 * or need the activity.
 */
public interface ActivityHost {

    Context getContext();

    AppCompatActivity getActivity();

    ScreenNavigation getNavigation();
}
