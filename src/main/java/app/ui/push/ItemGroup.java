package app.ui.push;

import app.config.AppConfig;
import app.contacts.FlyoutCloseListener;
import app.map.reachability.TaskRunnable;
import app.push5.AboWithEvents;
import app.rss.ChannelWithItems;
import app.ui2.TreeAdapter;

import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import notification.alert.PushReminderSettings;

import push.AdapterBinder;

/**
 * Eine Gruppe von Abos gleichen Typs in der Liste.
 */
public final class ItemGroup<T> extends TreeAdapter.TreeNode {

    public final String groupTitle;
    public final GroupListener<T> listener;
    public final ItemSource<T> source;
    public final int itemLimit;

    public final List<SubscriptionItem<T>> items;

    public interface GroupListener<T> extends SubscriptionItem.SubscriptionListener<T> {
        void onItemsSelected(List<SubscriptionItem> items);
        void onGroupOpened(ItemGroup group);
        void onAddClick();

        void  onGroupChanged(ItemGroup group);
    }

    /**
     * The description, not the title, becomes groupTitle and is later used as the add button's
     * label; a group without one (the regions) gets no add button. The title goes only to the tree
     * node.
     */
    public ItemGroup(String pTitle, String pDescription, ItemSource<T> pSource, GroupListener<T> pListener, int pLimit) {
        super(1, pTitle);

        groupTitle = pDescription;
        source = pSource;
        listener = pListener;
        itemLimit = pLimit;
        items = new ArrayList<>();

        // Starts with no items, so a new group shows only the optional add button and the spacer
        // until the next rebuild.
        rebuild(Collections.emptyList(), null);
    }

    /**
     * Klappt alle ausgeklappten Items wieder ein und meldet diese dem Listener.
     */
    public void flushPending() {
        // Collapses every expanded item and reports them together. The listener is called even
        // when nothing was expanded, with an empty list.
        ArrayList<SubscriptionItem> selected = new ArrayList<>();
        for (TreeAdapter.TreeNode node : items) {
            if (node instanceof SubscriptionItem) {
                SubscriptionItem item = (SubscriptionItem) node;
                if (item.expanded) {
                    item.expanded = false;
                    selected.add(item);
                }
            }
        }
        listener.onItemsSelected(selected);
    }

    /**
     * Erzeugt alle Kind-Elemente neu.
     */
    public void rebuild(List<T> pItems, SubscriptionItem pInserting) {
        // Nachschauen welches Item bislang ausgeklappt war.
        SubscriptionItem expanded = null;
        // Nodes are recreated on every rebuild, so the expanded state is carried over through
        // isSameItem. Only the first expanded item is remembered.
        for (SubscriptionItem item : items) {
            if (item.expanded) {
                expanded = item; break;
            }
        }

        // Die Liste zusammensammeln.
        items.clear();
        for (int i = 0; i < pItems.size(); i++) {
            T item = pItems.get(i);
            // The source must be an AdapterBinder, otherwise this cast throws. Its type decides
            // the node class, and T must match that class. Types 0, 1, 3 and 4 need AboWithEvents,
            // 2 needs PushReminderSettings, and any other value needs ChannelWithItems.
            AdapterBinder binder = (AdapterBinder) source;
            SubscriptionItem node;

            switch (binder.kind) {
                case 0:
                    node = new PushAboItem(binder.screen.requireContext(), (AboWithEvents) item); break;
                case 1:
                    node = new PushAboItem(binder.screen.requireContext(), (AboWithEvents) item); break;
                case 2:
                    node = new ReminderItem(binder.screen.requireContext(), (PushReminderSettings) item); break;
                case 3:
                    node = new PushAboItem(binder.screen.requireContext(), (AboWithEvents) item); break;
                case 4:
                    node = new PushAboItem(binder.screen.requireContext(), (AboWithEvents) item); break;
                default:
                    node = new RssItem2(binder.screen.requireContext(), (ChannelWithItems) item); break;
            }

            node.expandHost = new NoopCallback();
            node.listener = listener;
            // True for every item except the last. For example, with 3 items the first two are
            // true and the third is false.
            node.selected = i != pItems.size() - 1;

            // War dieses Element ausgeklappt, oder ist es das spezifisch zum Ausklappen markierte Item?
            if (node.isSameItem(expanded) || node.isSameItem(pInserting)) {
                node.expanded = true;
            }

            items.add(node);
        }

        // Eine Kopie der Items, ergänzt um die zusätzlichen Einträge am Ende.
        List<TreeAdapter.TreeNode> tempList = new ArrayList<>(items);

        // Optionaler Hinzufügen-Button am Ende der Gruppe.
        if (groupTitle != null && AppConfig.instance.getBoolean("PUSH_GROUPS_SHOW_ADD_BUTTON", true)) {
            tempList.add(new ButtonItem(3, groupTitle, new FlyoutCloseListener(this)));
        }

        // Leerer Eintrag am Ende der Liste.
        tempList.add(new TreeAdapter.TreeNode(4, "spacer"));

        // items has already been replaced here. The display list is handed over through a runnable
        // posted with runOnUiThread.
        AppUtils.runOnUiThread(new TaskRunnable(this, tempList));
    }

    /**
     * Callback für die Items dieser Gruppe, mit Verweis auf die Gruppe.
     */
    public class NoopCallback implements SubscriptionItem.ExpandHost {
        public final ItemGroup<T> group = ItemGroup.this;
    }


}
