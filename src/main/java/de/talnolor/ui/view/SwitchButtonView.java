/*
 * Layout that listens for a compound button's checked changes. It can enable or disable itself to
 * match the new state, and it then passes the event on to a registered listener.
 */
package de.talnolor.ui.view;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class SwitchButtonView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public boolean disableButtonWithSwitch;
    public CompoundButton.OnCheckedChangeListener switchCheckedChangedListener;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With this option on, unchecking disables the whole view and checking enables it again.
        if (disableButtonWithSwitch) {
            setEnabled(isChecked);
        }
        if (switchCheckedChangedListener != null) {
            switchCheckedChangedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public void setText(CharSequence text) {
        throw null;
    }

    /**
     * Affects only later changes; the current enabled state is left as it is.
     */
    public void setDisableButtonWithSwitch(boolean disableButtonWithSwitch) {
        this.disableButtonWithSwitch = disableButtonWithSwitch;
    }

    public void setSwitchCheckedChangedListener(CompoundButton.OnCheckedChangeListener switchCheckedChangedListener) {
        this.switchCheckedChangedListener = switchCheckedChangedListener;
    }

    public void setChecked(boolean checked) {
        throw null;
    }

    public void setSwitchEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setSwitchClickListener(View.OnClickListener listener) {
    }

    protected SwitchButtonView() {
        super(null);
    }
}
