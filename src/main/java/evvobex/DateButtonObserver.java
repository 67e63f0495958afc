/*
 * Keeps a date button in step with the search date: each new value sets the button text in the
 * short label form and an accessibility description built from the longer form.
 */
package evvobex;

import androidx.lifecycle.Observer;

import app.journey2.DateTime;

import de.talnolor.common.R;
import de.talnolor.ui.view.DateTimeButton;

public final class DateButtonObserver<T> implements Observer {
    public final DateTimeButton button;
    public final EvvoBexFragment fragment;

    @Override
    public void onChanged(Object value) {
        DateTime date = (DateTime) value;
        DateTimeButton dateButton = this.button;
        EvvoBexFragment owner = this.fragment;
        // Format 1 gives the visible text, and a null date yields the "now" label through
        // formatDateLabel.
        dateButton.setText(owner.formatDateLabel(date, 1));
        // The description puts the format-2 label, or the now string for null, into the
        // tariff-screen date phrase.
        this.button.setContentDescription(this.fragment.requireContext().getString(R.string.haf_descr_tariffsearchscreen_date,
                date == null ? this.fragment.requireContext().getString(R.string.haf_date_now) : this.fragment.formatDateLabel(date, 2)));
    }

    public DateButtonObserver(DateTimeButton button, EvvoBexFragment fragment) {
        this.button = button;
        this.fragment = fragment;
    }
}
