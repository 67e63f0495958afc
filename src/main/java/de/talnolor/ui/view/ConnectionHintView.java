/*
 * Shows a formatted date and a hint message in a focusable layout inflated from a fixed resource;
 * each setter leaves its view untouched when that child is not present in the layout.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.journey2.DateTime;

import app.format.TransitTextFormat;

public class ConnectionHintView extends RelativeLayout {

	public TextView dateText;
	public TextView hintText;

	public ConnectionHintView(Context context) {
		super(context);
		initViews();
	}

	public ConnectionHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void initViews() {
		setFocusable(true);

		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_hint_connection, this, true);
		dateText = (TextView) this.findViewById(de.talnolor.common.R.id.text_connection_date);
		hintText = (TextView) this.findViewById(de.talnolor.common.R.id.text_connection_hint);
	}

	public void setDateText(DateTime dateTime) {
		// The date is formatted before the null check, so formatting runs even when dateText is
		// absent.
		String text = TransitTextFormat.formatDateStyled(getContext(), dateTime, true, 1);
		if (dateText != null) {
			dateText.setText(text);
		}
	}

	public void setHintText(int resId) {
		if (hintText != null) {
			hintText.setText(resId);
		}
	}
}
