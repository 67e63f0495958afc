/*
 * Screen for editing the dial's items and avatar. onCreateView builds the circle with a
 * DialEditAdapter sized from the RALNEVIK_MAX_ITEM_COUNT setting. Two DialObserver instances feed
 * the adapter: one with the item list and one with the saved avatar. EditListener turns a slot
 * click into an item edit screen and onAddClick into the avatar editor. navigator is created in
 * onAttach and read later by onItemClick. The adapter reference exists only between onCreateView
 * and onDestroyView, matching the view lifecycle the observers are bound to.
 */
package kids.dial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.support.TaskAdapter;
import app.sysaria.RalneVikEditModel;
import app.ralnevik.CalroTroRalneVikItemEditFragment;
import kids.store.DialStore;
import calrotro.avatar.AvatarEditFragment;
import calrotro.avatar.AvatarViewModel;
import ralnevik.RalneVikViewModel;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.view.CircularLayout;

/**
 * Allows to edit the items and avatar
 */
public class DialEditFragment extends ToolbarDialogFragment {

    public View rootView;
    /**
     * Read by DialObserver on every LiveData change; only valid while the view exists.
     */
    public DialEditAdapter editAdapter;

    /**
     * Wraps the view navigator; onItemClick casts its value back to ViewNavigator.
     */
    public TaskAdapter navigator;

    /**
     * Supplied by the caller; if its item view model is still unset, onCreateView fills it in, and
     * the instance is then kept in the store.
     */
    public final DialStore dialStore;

    public DialEditFragment(DialStore dialStore) {
        this.dialStore = dialStore;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.isReady = true;

        this.navigator = new TaskAdapter(getViewNavigator());
    }


    @Override
    public boolean supportsSwipeBack() {
        return false;
    }

    @Override
    public boolean supportsFullscreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false);

        setTitle(getString(de.talnolor.common.R.string.haf_kids_dial_edit_screen_title));

        // Falls back to 5 slots when the setting is absent; the same count sizes both the adapter
        // and the circle, so they agree on the slot count.
        int dialItemCount = AppConfig.instance.settings.getInt("RALNEVIK_MAX_ITEM_COUNT", 5);
        CircularLayout selectionCircle = rootView.findViewById(de.talnolor.common.R.id.calrotro_selection_circle);

        editAdapter = new DialEditAdapter(getContext(), dialItemCount);
        selectionCircle.setFixedChildCount(dialItemCount);
        // Puts the first slot half a segment past 270 degrees; with 5 slots that is 360 / 5 / 2 +
        // 270 = 306.
        selectionCircle.setStartAngle(360.0f / dialItemCount / 2f + 270.0f);
        editAdapter.listener = new EditListener();
        selectionCircle.setAdapter(editAdapter);

        final DialStore model = dialStore;
        // the view model holding the dial items is created lazily
        if (model.ralneVikViewModel == null) {
            model.ralneVikViewModel = new RalneVikViewModel();
        }

        ((RalneVikViewModel) model.ralneVikViewModel).allRalneVikItems.observe(getViewLifecycleOwner(), new DialObserver(this, 0));

        // Kind 1 copies each non-null saved avatar's picture into the adapter.
        AvatarViewModel.obtain(requireActivity(), this)
                .savedAvatar
                .observe(getViewLifecycleOwner(), new DialObserver(this, 1));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the view be released; the view-lifecycle observers stop
        // delivering once the view is destroyed.
        rootView = null;
        editAdapter = null;
    }

    public class EditListener implements DialAdapter.DialItemListener {

        @Override
        public void onAddClick() {
            ((ScreenNavigation) getViewNavigator()).showViewAt(new AvatarEditFragment(), 7);
        }

        @Override
        public void onItemClick(RalneVikItem item) {
            TaskAdapter taskAdapter = navigator;
            // Null means an empty slot and opens nothing; the blank add-slot item is not null, so
            // it does open the edit screen.
            if (item != null) {
                ViewNavigator viewNavigator = (ViewNavigator) taskAdapter.value;
                CalroTroRalneVikItemEditFragment editFragment = new CalroTroRalneVikItemEditFragment();
                // The item travels to the edit screen only through arguments built by
                // RalneVikEditModel.
                editFragment.setArguments(RalneVikEditModel.createArguments(item));
                viewNavigator.showViewWithState(editFragment, null, 7);
            }
        }
    }

}
