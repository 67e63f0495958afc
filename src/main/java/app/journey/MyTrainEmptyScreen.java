/*
 * Placeholder screen for My Train. Its layout is inflated once, and its button pushes the train
 * search state onto the screen navigator.
 */
package app.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.config.AppEnvironment;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.common.R;

public class MyTrainEmptyScreen extends ToolbarDialogFragment implements MyTrainContent {
    public ViewGroup emptyView;

    public MyTrainEmptyScreen(AppEnvironment appEnvironment) {
        super(appEnvironment);
        setTitle(getContext().getString(R.string.haf_nav_title_mytrain));
        this.isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated on the first call and the same instance is returned afterwards.
        if (this.emptyView == null) {
            ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_mytrain_empty, viewGroup, false);
            this.emptyView = viewGroup2;
            View findViewById = viewGroup2.findViewById(R.id.mytrain_call_trainsearch);
            // The button is optional in the layout, so the listener is set only if the view is
            // found.
            if (findViewById != null) {
                findViewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyTrainEmptyScreen.this.talnolorContext.getScreenNavigator().pushState(TrainSearch.INSTANCE);
                    }
                });
            }
        }
        return this.emptyView;
    }
}
