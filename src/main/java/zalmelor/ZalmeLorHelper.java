/*
 * Supplies an ExpandView with the header and title views for a connection item. The constructor
 * inflates a loading view and a messages list without a parent. createHeader inflates the
 * expandable connection view once and reuses it. getTitleViews builds the stored list from the
 * messages list, the optional header and footer, and the loading view. Other classes set the
 * header, footer and buttons and replace views directly.
 */
package zalmelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.android.R;
import de.talnolor.ui.groupplanner.ConnectionExpandableView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZalmeLorHelper implements ExpandView.ContentSource {
    public Context context;
    public View loadingView;
    public final CustomListView messagesList;
    public Button firstButton;
    public Button secondButton;
    public ConnectionExpandableView expandableView;
    public View header;
    public View footer;
    public List<View> views;

    @SuppressLint({"InflateParams"})
    public ZalmeLorHelper(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.loadingView = inflater.inflate(R.layout.haf_view_expandable_loading_connection, null);
        this.messagesList = (CustomListView)inflater.inflate(R.layout.haf_view_expandable_messages_list, null);
    }

    @Override
    public ViewGroup createHeader(ViewGroup parent) {
        // Created on the first call and reused after that, so later parents get the same view
        // instance.
        if (this.expandableView == null) {
            this.expandableView = (ConnectionExpandableView)LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_expandable_item_connection, parent, false);
        }

        return this.expandableView;
    }

    @Override
    public List<View> getTitleViews(ViewGroup parent) {
        if (this.views == null) {
            this.views = new ArrayList<>();
            this.views.add(0, this.loadingView);
        }

        // Example for a first call with header and footer set: [loading] becomes [messages,
        // loading], then [messages, header, loading], then [messages, header, loading, footer].
        this.views.add(0, this.messagesList);
        if (this.header != null) {
            this.views.add(1, this.header);
        }

        if (this.footer != null) {
            this.views.add(this.footer);
        }

        return this.views;
    }

    @Override
    public List<View> getContentViews(ViewGroup parent) {
        // Returns an empty immutable list.
        return Collections.emptyList();
    }

    public void setLoadingVisible(final boolean visible) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE instead of INVISIBLE, so the hidden loading view takes up no layout space.
                ZalmeLorHelper.this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Empty type; the expand click listeners cast it to
     * ConnectionOverviewController.ScrollButtonsListener.
     */
    public interface ExpandListener {}
}
