package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import de.talnolor.main.TalnolorApp;

import events.EventOverviewFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs N: the events overview opened by ACTION_SHOW_EVENTS. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /** N1: the events overview shows its date button set to today. */
    @Test
    public void eventsOverviewShowsDateFilter() throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.deliver(activity, new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        assertTrue(String.valueOf(shown), shown instanceof EventOverviewFragment);
        List<String> texts = JobHost.texts(shown.getView());
        String today = activity.getString(de.talnolor.common.R.string.haf_date_today);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(today + ",")));
    }
}
