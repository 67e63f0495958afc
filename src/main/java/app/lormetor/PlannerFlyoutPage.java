package app.lormetor;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView;

import app.planner.ConnectionRequestActions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import requestmodel.ConnectionRequestViewModel;

/**
 * The map planner's flyout: the connection request header, bound to the planner's request view
 * model, as the flyout header. The screen sets the request actions on the header and the two
 * actions below.
 */
public final class PlannerFlyoutPage extends FlyoutPage {

    /** The request header, built with the page and bound to the view model for the page's life. */
    public final MutableLiveData<ConnectionRequestHeaderView> headerView = new MutableLiveData<>();

    public ConnectionRequestActions requestActions;

    /** Runs each time the flyout shows this page. */
    public Function0<Unit> revealAction;

    /** Runs when the page is closed. */
    public Function0<Unit> closeAction;

    public PlannerFlyoutPage(Context context, ConnectionRequestViewModel viewModel) {
        super(context);
        ConnectionRequestHeaderView header = new ConnectionRequestHeaderView(context, null);
        // The page is its own lifecycle owner, so the bindings end when the page is closed.
        header.setViewModel(viewModel, this);
        headerView.setValue(header);
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public TalnolorDataTypes.FlyoutType getType() {
        return TalnolorDataTypes.FlyoutType.PLANNER;
    }

    @Override
    public View getPeekView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return headerView.getValue();
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onAttach(LifecycleOwner fragment) {
        super.onAttach(fragment);
        Function0<Unit> action = revealAction;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public void onClose(boolean dispatch, boolean smart) {
        super.onClose(dispatch, smart);
        Function0<Unit> action = closeAction;
        if (action != null) {
            action.invoke();
        }
    }
}
