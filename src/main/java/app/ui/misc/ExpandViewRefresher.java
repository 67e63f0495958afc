/*
 * Rebuilds the children of an expandable view to match its expanded flag. It first strips every
 * child tagged as a divider. It then asks the content provider for either the title views or the
 * content views, the first time that set is needed, and caches the result on the view. Finally it
 * removes the other set and adds the current one. All of this runs while holding the view's
 * monitor.
 */
package app.ui.misc;

import android.view.View;

import de.talnolor.common.R;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpandViewRefresher implements Runnable {
    public final ExpandView view;

    public ExpandViewRefresher(ExpandView expandView) {
        this.view = expandView;
    }

    @Override
    public void run() {
        ExpandView expandView = this.view;
        // Locks on the view itself, so this rebuild is serialized with any other code that
        // synchronizes on the same view.
        synchronized (expandView) {
            // Nothing is rebuilt until a content provider is set.
            if (expandView.contentProvider != null) {
                // Dividers are gathered first and removed afterwards, because removing them inside
                // the index loop would shift later children and skip some.
                ArrayList<View> arrayList = new ArrayList<>();
                for (int i2 = 0; i2 < expandView.getChildCount(); i2++) {
                    if ("divider".equals(expandView.getChildAt(i2).getTag(R.id.tag_divider))) {
                        arrayList.add(expandView.getChildAt(i2));
                    }
                }
                Iterator<View> it = arrayList.iterator();
                while (it.hasNext()) {
                    expandView.removeView(it.next());
                }
                if (!expandView.expanded) {
                    // Title views are fetched only once and cached. Click listeners are refreshed
                    // right after, so they cover the newly created views.
                    if (expandView.titleViews == null) {
                        expandView.titleViews = expandView.contentProvider.getTitleViews(expandView);
                        expandView.updateClickListeners();
                    }
                    List<View> list = expandView.contentViews;
                    if (list != null) {
                        for (View view : list) {
                            expandView.removeView(view);
                        }
                    }
                    expandView.addViews(expandView.titleViews);
                } else {
                    // Content views are fetched lazily the first time the view is shown expanded,
                    // and reused on later refreshes.
                    if (expandView.contentViews == null) {
                        expandView.contentViews = expandView.contentProvider.getContentViews(expandView);
                        expandView.updateClickListeners();
                    }
                    List<View> list2 = expandView.titleViews;
                    if (list2 != null) {
                        for (View view2 : list2) {
                            expandView.removeView(view2);
                        }
                    }
                    expandView.addViews(expandView.contentViews);
                }
            }
        }
    }
}
