/*
 * Abstract connection header that inflates its layout, binds the start, target, date, duration,
 * transfers, price and favorite views, and fills them from getters that subclasses override. Here
 * most getters return null or false, so a subclass supplies the actual texts and favorite state.
 * updateViews queues one pass that writes every getter's value into its view, collapses the
 * extended-info container when price, duration and transfers are all not visible, and rebuilds the
 * content description.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.format.ViewUtils;

import app.ui.misc.ConnectionHeaderFavoriteUpdater;

public abstract class ConnectionHeaderView extends RelativeLayout {

	public TextView startText;
	public TextView targetText;
	public ImageButton favoriteButton;

	public TextView priceText;
	public TextView transfersText;
	public TextView durationText;
	public TextView dateText;
	public TextView startDescrText;
	public TextView targetDescrText;

	//CHECKSTYLE:OFF
	public ConnectionHeaderView(Context context, AttributeSet attrs) {
		super(context,attrs,0);
		// Inflating with attachToRoot true makes this view the parent, so the findViewById calls
		// below search the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_header, this, true);
		startText = (TextView) this.findViewById(de.talnolor.common.R.id.text_start);
		targetText = (TextView) this.findViewById(de.talnolor.common.R.id.text_target);
		favoriteButton = (ImageButton) this.findViewById(R.id.button_favorite);
		dateText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_date);
		startDescrText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_start_descr);
		targetDescrText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_target_descr);
		durationText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_duration);
		transfersText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_transfers);
		priceText = (TextView) this.findViewById(de.talnolor.common.R.id.text_header_price);
		
		// createFavoriteClickListener runs while this constructor runs, before a subclass's own
		// field initializers, so an override must not rely on those fields.
		favoriteButton.setOnClickListener(createFavoriteClickListener());
	}
	//CHECKSTYLE:ON
	
	public String getTargetLabel() {
		// Joins description and name with one space, so a description D and a name N give "D N".
		return getTargetDescr() + " " + getTargetName();
	}
	
	public String getTargetDescr() {
		return getContext().getString(de.talnolor.common.R.string.haf_target_descr);
	}
	
	public String getStartLabel() {
		return getStartDescr() + " " + getStartName();
	}
	
	public String getStartDescr() {
		return getContext().getString(de.talnolor.common.R.string.haf_start_descr);
	}
	
	public String getTargetName() {
		return null;
	}
	
	public String getDateText() {
		return null;
	}
	
	public String getStartName() {
		return null;
	}
	
	public String getDurationText() {
		return null;
	}
	
	/**
	 * Returning null here leaves the favorite button with no click listener unless a subclass
	 * overrides this.
	 */
	public OnClickListener createFavoriteClickListener() {
		return null;
	}
	
	public String getPriceText() {
		return null;
	}
	
	public String getTransfersText() {
		return null;
	}
	
	public Drawable getFavoriteIcon() {
		return getContext().getDrawable(isFavorite() ? R.drawable.haf_ic_fav_active : R.drawable.haf_ic_fav);
	}
	
	//CHECKSTYLE:OFF
	public boolean isFavoriteEnabled() {
		return false;
	}
	
	public boolean isFavorite() {
		return false;
	}
	//CHECKSTYLE:ON

	public void updateViews() {
		// Posting queues the pass on the view's message queue, so it runs later on the UI thread
		// and reads the getters then, not at the time of this call.
		post(new Runnable() {
			//CHECKSTYLE:OFF
			@Override
			public void run() {
				ViewUtils.setTextOrHide(startDescrText, getStartDescr());
				ViewUtils.setTextAndDescriptionOrHide(startText, getStartName(), getStartLabel());

				ViewUtils.setTextOrHide(targetDescrText, getTargetDescr());
				ViewUtils.setTextAndDescriptionOrHide(targetText, getTargetName(), getTargetLabel());

				ViewUtils.setTextOrHide(dateText, getDateText());
				ViewUtils.setTextOrHide(durationText, getDurationText());
				ViewUtils.setTextOrHide(transfersText, getTransfersText());
				ViewUtils.setTextOrHide(priceText, getPriceText());

				// The check reads the visibilities left by the calls above, so it must stay after
				// them; the container is only ever hidden here, never shown again.
				if ((priceText == null || priceText.getVisibility() != View.VISIBLE)
						&& (durationText == null || durationText.getVisibility() != View.VISIBLE)
						&& (transfersText == null || transfersText.getVisibility() != View.VISIBLE)) {
					View extInfoContainer = findViewById(de.talnolor.common.R.id.conn_header_ext_info_container);
					if (extInfoContainer != null) {
						extInfoContainer.setVisibility(View.GONE);
					}
				}

				post(new ConnectionHeaderFavoriteUpdater(ConnectionHeaderView.this));

				// Uses the texts that the calls above have just written into startText and
				// targetText.
				setContentDescription(getResources().getString(
						de.talnolor.common.R.string.haf_descr_connection_from_to, startText.getText(), targetText.getText()));
			}
			//CHECKSTYLE:ON
		});
	}
}
