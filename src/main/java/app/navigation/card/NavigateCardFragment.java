/*
 * Base fragment for a navigation card. onCreateView inflates a shared frame with a sliding panel.
 * It then inflates the subclass layout named by getLayoutId into the frame's content area, lets
 * bindViews wire it, and only then adds it. bindViews inflates the head stub and ties the head
 * text to the model's title LiveData and an observer to stopsRemainingLive, both scoped to the
 * view lifecycle. It then fills the journey info list.
 */
package app.navigation.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.talnolor.common.R;
import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.ui.view.CustomListView;

import app.config.ObserverDispatcher;
import app.databinding.ViewBindings;
import app.format.ViewUtils;
import app.messages.MessageGroup;
import app.messages.MessageMappingRegistry;
import app.ui2.FirstResultProvider;
import app.ui2.SectionProvider;
import app.ui2.ViewListAdapter;

public abstract class NavigateCardFragment extends Fragment {

    public static final int INITIAL_STATE = 0;
    /**
     * Set through the constructor; every binding in this class and its subclasses reads from it.
     */
    public final NavigateCardModel model;
    public TextView headTextView;
    public CustomListView infoList;
    public SlidingUpPanelLayout slidingPanel;
    public View headView;

    public abstract int getLayoutId();

    public void bindViews(View view) {
        headView = ((ViewStub) view.findViewById(R.id.navigate_card_head)).inflate();
        headTextView = view.findViewById(R.id.text_navigate_card_head);
        // Scoped to the view lifecycle owner, so LiveData removes the observer when the view is
        // destroyed.
        model.stopsRemainingLive.observe(this.getViewLifecycleOwner(), new ObserverDispatcher(this));
        ViewBindings.bindText(headTextView, this, model.titleLive);
        infoList = view.findViewById(R.id.navigate_rt_journey_info_message_list);
        if (this.infoList != null) {
            MessageMappingRegistry registry = MessageMappingRegistry.getInstance(this.getContext());

            MessageGroup group = registry.groups.get("NavigateJourneyInfo");
            // Info messages for the whole section from the NavigateJourneyInfo group; the list is
            // hidden when the adapter is empty.
            SectionProvider adapter = new ViewListAdapter(this.getContext(), group, new FirstResultProvider(group), this.model.section, false);
            this.infoList.setAdapter(adapter);
            ViewUtils.setVisible(this.infoList, adapter.getCount() > 0);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_navigate_swipe_card_base, container, false);
        slidingPanel = view.findViewById(R.id.navigate_card_sliding_panel);
        ViewGroup content = view.findViewById(R.id.navigate_card_content);
        int layoutId = this.getLayoutId();
        // Inflated with the content container as parent for its layout params but not attached, so
        // bindViews works on the detached tree before addView.
        View contentView = inflater.inflate(layoutId, content, false);
        bindViews(contentView);
        content.addView(contentView);
        slidingPanel.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default));
        return view;
    }

    public NavigateCardFragment(NavigateCardModel model) {
        this.model = model;
    }
}
