package app.contacts;

import android.content.Context;
import android.view.View;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.UUID;

import app.connection.details.DetailsListHolder;
import app.dravitor.DraviTorFragment;
import app.format.ViewUtils;
import app.history.HistoryFragment;
import app.journey.ShortcutEditorFragment;
import app.journey.LineFilterScreen;
import app.journey.LocationSearchFragment;
import app.journey.OptionsScreenFragment;
import app.journey.ProfileListFragment;
import app.journey3.CommonUtils;
import app.shortcuts.ShortcutIntentBuilder;
import app.sysaria.KidsRalneVikController;
import app.ui.push.ItemGroup;
import app.ui.push.MessageAdapter;
import app.ui2.ConnectionGroupHelper;
import app.ui2.TreeAdapter;
import app.velnono.EmergencyContactOnboardingPage;
import app.velnono.RalneVikOnboardingPage;
import calrotro.avatar.AvatarDrawableHolder;
import calrotro.avatar.AvatarEditFragment;
import calrotro.avatar.AvatarSelectFragment;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.events.EventFilterBar;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.maps.view.MapMaterialBottomSheet;
import de.talnolor.tariff.TariffListAdapter;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;
import de.talnolor.ui.bottomnavigation.BottomNavigationTab;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import app.map4.ExpandableMapScreen;
import favorites.FavoritesFragment;
import kids.dial.DialEditAdapter;
import notification.push.PushMessageItem;
import pelvevel.KidsHeaderViewModel;

/**
 * Click handler for one of several owners, picked by the constructor. Kinds 0 to 2 open the app's
 * permission settings from a location permission snackbar, 3 to 5 undo a delete from a snackbar,
 * and the others run the owner's own action for the clicked view.
 */
public final class FlyoutCloseListener implements View.OnClickListener {

    public final int kind;

    public final Object owner;

    public FlyoutCloseListener(FavoritesFragment fragment) {
        this.kind = 0;
        this.owner = fragment;
    }

    public FlyoutCloseListener(HomeModuleSimpleSearchView view) {
        this.kind = 1;
        this.owner = view;
    }

    public FlyoutCloseListener(LocationSearchFragment fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public FlyoutCloseListener(ConnectionDetailsScreen.ConnectionDetailsScreenHolder listener) {
        this.kind = 3;
        this.owner = listener;
    }

    public FlyoutCloseListener(ProfileListFragment.ProfileItemHandler handler) {
        this.kind = 4;
        this.owner = handler;
    }

    public FlyoutCloseListener(HistoryFragment fragment) {
        this.kind = 5;
        this.owner = fragment;
    }

    public FlyoutCloseListener(MapMaterialBottomSheet bottomSheet) {
        this.kind = 6;
        this.owner = bottomSheet;
    }

    public FlyoutCloseListener(OptionsScreenFragment<?> fragment) {
        this.kind = 7;
        this.owner = fragment;
    }

    public FlyoutCloseListener(LineFilterScreen screen) {
        this.kind = 8;
        this.owner = screen;
    }

    public FlyoutCloseListener(TariffListAdapter.CaptionViewHolder holder) {
        this.kind = 9;
        this.owner = holder;
    }

    public FlyoutCloseListener(ConnectionGroupHelper.ToggleGroupAdapter adapter) {
        this.kind = 10;
        this.owner = adapter;
    }

    public FlyoutCloseListener(ItemGroup<?> group) {
        this.kind = 11;
        this.owner = group;
    }

    public FlyoutCloseListener(MessageAdapter.MessageViewHolder holder) {
        this.kind = 12;
        this.owner = holder;
    }

    public FlyoutCloseListener(BottomNavigationBar bar) {
        this.kind = 13;
        this.owner = bar;
    }

    public FlyoutCloseListener(RalneVikOnboardingPage page) {
        this.kind = 14;
        this.owner = page;
    }

    public FlyoutCloseListener(KidsRalneVikController presenter) {
        this.kind = 15;
        this.owner = presenter;
    }

    public FlyoutCloseListener(AvatarDrawableHolder holder) {
        this.kind = 16;
        this.owner = holder;
    }

    public FlyoutCloseListener(AvatarEditFragment fragment) {
        this.kind = 17;
        this.owner = fragment;
    }

    public FlyoutCloseListener(DialEditAdapter adapter) {
        this.kind = 18;
        this.owner = adapter;
    }

    public FlyoutCloseListener(ShortcutEditorFragment fragment) {
        this.kind = 19;
        this.owner = fragment;
    }

    public FlyoutCloseListener(AvatarSelectFragment fragment) {
        this.kind = 20;
        this.owner = fragment;
    }

    public FlyoutCloseListener(EmergencyContactOnboardingPage page) {
        this.kind = 21;
        this.owner = page;
    }

    public FlyoutCloseListener(EventFilterBar bar) {
        this.kind = 22;
        this.owner = bar;
    }

    public FlyoutCloseListener(ExpandableMapScreen screen) {
        this.kind = 23;
        this.owner = screen;
    }

    public FlyoutCloseListener(app.calrotro.JourneyDetailsFragment fragment) {
        this.kind = 25;
        this.owner = fragment;
    }

    public FlyoutCloseListener(HomeModuleOneFieldSearchView view) {
        this.kind = 24;
        this.owner = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppUtils.openSystemPermissionSettingsForApp(((FavoritesFragment) this.owner).requireContext());
                return;
            case 1:
                AppUtils.openSystemPermissionSettingsForApp(((HomeModuleSimpleSearchView) this.owner).getContext());
                return;
            case 2:
                AppUtils.openSystemPermissionSettingsForApp(((LocationSearchFragment) this.owner).requireContext());
                return;
            case 3:
                // Undo stores the connection again that the save button has just deleted.
                ((ConnectionDetailsScreen.ConnectionDetailsScreenHolder) this.owner).storeConnection();
                return;
            case 4:
                // Undo brings back the profile removed by the swipe.
                CommonUtils.getProfileStore().commitPendingProfile();
                return;
            case 5:
                // Undo puts the pending deleted entry back before the snackbar callback drops it.
                ((HistoryFragment) this.owner).historyConfig.source.undoRemove();
                return;
            case 6: {
                // The close button passes the click on to the listener set on the sheet, if any.
                View.OnClickListener closeClickListener = ((MapMaterialBottomSheet) this.owner).closeClickListener;
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
                return;
            }
            case 7:
                ((OptionsScreenFragment<?>) this.owner).saveAndExit();
                return;
            case 8:
                // Reset empties the field; applyLineFilter turns the empty input into no filter.
                ((LineFilterScreen) this.owner).inputField.setText("");
                return;
            case 9: {
                // The caption opens or closes its fare set; a holder without a node does nothing.
                TreeAdapter.TreeNode node = ((TariffListAdapter.CaptionViewHolder) this.owner).getNode();
                if (node != null) {
                    node.setExpanded(!node.expanded);
                }
                return;
            }
            case 10: {
                // The opposite of resetExpansion when collapsed: the expand button is redrawn and
                // the details header and list are shown.
                ConnectionGroupHelper.ToggleGroupAdapter adapter = (ConnectionGroupHelper.ToggleGroupAdapter) this.owner;
                adapter.expanded = !adapter.expanded;
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                if (adapter.listener != null) {
                    DetailsListHolder holder = (DetailsListHolder) adapter.listener;
                    ViewUtils.setVisible(holder.headerView, adapter.expanded);
                    if (adapter.expanded) {
                        ViewUtils.expand(holder.list, true);
                    } else {
                        ViewUtils.collapse(holder.list, true);
                    }
                }
                return;
            }
            case 11:
                ((ItemGroup<?>) this.owner).listener.onAddClick();
                return;
            case 12: {
                // The item is the one the holder shows at click time.
                MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) this.owner;
                MessageAdapter adapter = (MessageAdapter) holder.getBindingAdapter();
                int position = holder.getBindingAdapterPosition();
                if (adapter != null && position != RecyclerView.NO_POSITION) {
                    List<PushMessageItem> items = adapter.getCurrentList();
                    adapter.listener.onItemClick(items.get(position));
                }
                return;
            }
            case 13:
                // A click on the selected tab reports a reselect.
                ((BottomNavigationBar) this.owner).selectTab(((BottomNavigationTab) view).entry.getTag(), true, false);
                return;
            case 14:
                ((RalneVikOnboardingPage) this.owner).presenter.chooseLocation();
                return;
            case 15:
                ((KidsRalneVikController) this.owner).showIconMenu(view);
                return;
            case 16: {
                AvatarDrawableHolder holder = (AvatarDrawableHolder) this.owner;
                holder.viewModel.selectAvatar(holder.avatar);
                return;
            }
            case 17:
                ((AvatarEditFragment) this.owner).viewModel.saveSelectedAvatar();
                return;
            case 18: {
                // The avatar in the centre of the edit dial opens the avatar editor like an add click.
                DialEditAdapter adapter = (DialEditAdapter) this.owner;
                if (adapter.listener != null) {
                    adapter.listener.onAddClick();
                }
                return;
            }
            case 19: {
                // Pins a home screen shortcut under the entered name with the checked options,
                // then leaves the editor.
                ShortcutEditorFragment fragment = (ShortcutEditorFragment) this.owner;
                Context context = fragment.requireContext();
                ShortcutIntentBuilder builder = fragment.shortcutData_;
                builder.includeSearch = fragment.autoRequestCheckBox.isChecked();
                builder.includeTime = fragment.currentTimeCheckBox.isChecked();
                String name = fragment.nameInput.getText().toString();
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, UUID.randomUUID().toString())
                        .setShortLabel(name)
                        .setIcon(IconCompat.createWithResource(context, de.talnolor.android.R.mipmap.haf_icon))
                        .setIntent(builder.createIntent(context))
                        .build();
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
                fragment.goBack();
                return;
            }
            case 21: {
                // The contact photo is chosen from the same camera and gallery menu as in the
                // contact editor.
                EmergencyContactOnboardingPage page = (EmergencyContactOnboardingPage) this.owner;
                new TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_emergency_contacts_edit_contact_image_menu,
                        page.contactController.new PhotoSelectionListener(page.state))
                        .show(page.state.getChildFragmentManager(), "editContactIconMenu");
                return;
            }
            case 22:
                // A click on a group button of the event filter closes the filter.
                ((EventFilterBar) this.owner).categoryListener.onNoCategorySelected();
                return;
            case 23:
                // The minimize button collapses the expanded map.
                ((ExpandableMapScreen) this.owner).getViewModel().setExpanded(false);
                return;
            case 25: {
                // The start-navigation button opens the kids navigation pager for the connection
                // the details show.
                app.calrotro.JourneyDetailsFragment fragment = (app.calrotro.JourneyDetailsFragment) this.owner;
                KidsHeaderViewModel navigationData = new KidsHeaderViewModel();
                navigationData.journeyData.setValue(fragment.dataProvider.getState().connection.getValue());
                fragment.getViewNavigator().showViewAt(new DraviTorFragment(() -> navigationData, fragment.connectionModel), 7);
                return;
            }
            case 24:
                // A click into the search field counts as a press on the module.
                ((HomeModuleOneFieldSearchView) this.owner).trackPressed();
                return;
            default:
                // The grid has already changed the shared selection; confirm returns to the editor.
                ((AvatarSelectFragment) this.owner).goBack();
        }
    }
}
