/*
 * Loads a GIS section's items lazily when its ExpandView is opened. The parent class handles the
 * icon and label update. Expanding a section without items then starts a load. Its callback either
 * refreshes the views, or on failure shows a toast, hides the toggle and collapses again; either
 * outcome is forwarded to the optional caller callback.
 */
package app.ui.details;

import android.view.View;

import app.dataloader.DefaultLoadTaskFactory;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.journey2.GisSection;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.view.ExpandView;

public class ExpandLoader extends ExpandIconDescriber {

    public boolean loadOnExpand = true;

    public LoadDataCallback callback;

    public ExpandLoader(ExpandView expandView, GisSection section, LoadDataCallback callback) {
        super(expandView, section);
        this.callback = callback;
    }

    @Override
    public void onExpandChanged(View expandParent, ExpandView view, boolean expanded) {
        super.onExpandChanged(expandParent, view, expanded);

        // The cast relies on details still holding the GisSection given to the constructor.
        // Collapsing, a disabled loadOnExpand, or a section that already has items just refreshes
        // the views.
        if (loadOnExpand && !((GisSection) details).hasItems() && expanded) {
            details.loadData(DefaultLoadTaskFactory.getInstance(expandParent.getContext()), new ExpandLoadCallback(expandParent, view));
        } else {
            expandView.updateViews();
        }
    }

    public class ExpandLoadCallback implements LoadDataCallback {

        public final View view;
        public final ExpandView expandView;

        public ExpandLoadCallback(View view, ExpandView expandView) {
            this.view = view;
            this.expandView = expandView;
        }

        @Override
        public void onLoadingComplete() {
            ExpandLoader.this.expandView.updateViews();
            if (callback != null) {
                callback.onLoadingComplete();
            }
        }

        @Override
        public void onLoadingError(RequestError error) {
            if (callback != null) {
                callback.onLoadingError(error);
            }
            // After forwarding the error, the toggle view is hidden and the ExpandView that fired
            // the change is collapsed.
            CharSequence message = ErrorMessages.describeLocation(view.getContext(), error);
            ToastUtils.showShortToast(view.getContext(), message);
            view.setVisibility(View.GONE);
            expandView.setExpanded(false);
        }
    }
}
