package de.talnolor.ui.planner.screen;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import app.velnono.ActionTask;

/**
 * Clock tick of a screen that shows the current time. Each run moves the clock of {@link #outer}
 * to the current time on the main thread (ActionTask kind 17).
 */
public final class TimeUpdateTask implements Runnable {
    /** The screen whose clock is updated. */
    public final ClockHolder outer;

    public TimeUpdateTask(ClockHolder outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new ActionTask(this));
    }

    /** Owner of the clock; clockView stays null while no clock is shown. */
    public static class ClockHolder {
        public ClockView clockView;
    }

    /** View that shows a time of day. */
    public interface ClockView {
        void setCurrentTime(Calendar time);
    }
}
