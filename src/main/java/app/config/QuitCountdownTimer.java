/*
 * Disarms the two-press quit when its countdown ends, by clearing the activity's armed flag and
 * dropping the toast reference so the next back press starts over.
 */
package app.config;

import android.os.CountDownTimer;

import de.talnolor.app.TalnolorBaseActivity;

public class QuitCountdownTimer extends CountDownTimer {
    public final TalnolorBaseActivity activity;

    public QuitCountdownTimer(TalnolorBaseActivity talnolorBaseActivity, long j, long j2) {
        super(j, j2);
        this.activity = talnolorBaseActivity;
    }

    @Override
    public void onFinish() {
        TalnolorBaseActivity talnolorBaseActivity = this.activity;
        talnolorBaseActivity.menuInflated = false;
        talnolorBaseActivity.toast = null;
    }

    @Override
    public void onTick(long j) {
    }
}
