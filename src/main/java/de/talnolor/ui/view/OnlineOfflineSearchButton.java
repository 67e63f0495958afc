package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.ui.misc.SearchButtonClickListener;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

/**
 * Search button that knows whether a search goes online or to the offline data. With the search
 * method ONLINE it searches online, with OFFLINE it searches offline, and with HYBRID the main
 * button searches offline and a second button searches online.
 */
public class OnlineOfflineSearchButton extends LinearLayout {

    /** Told when a search is started, with whether it is to go online. */
    public interface OnSearchListener {
        void onSearch(View view, boolean online);
    }

    public OnSearchListener searchListener;
    public final ImageButton searchButton;
    public final ImageButton onlineButton;

    public OnlineOfflineSearchButton(Context context) {
        this(context, null);
    }

    public OnlineOfflineSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int method = MainConfig.instance.getSearchMethod();

        searchButton = new ImageButton(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new SearchButtonClickListener(this, 1));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        onlineButton = new ImageButton(context);
        onlineButton.setImageResource(android.R.drawable.ic_menu_search);
        onlineButton.setOnClickListener(new SearchButtonClickListener(this, 0));
        addView(onlineButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (method == 3) {
            searchButton.setId(R.id.button_search_offline);
        } else {
            onlineButton.setVisibility(GONE);
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * @return true if the main button searches online, i.e. the search method is ONLINE
     */
    public boolean isOnlineMode() {
        return MainConfig.instance.getSearchMethod() == 1;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        onlineButton.setEnabled(enabled);
    }
}
