/*
 * Home module with a single tappable view whose clicks go to a CustomerLinkClickListener holding
 * this module. If the layout lacks that view, no listener is set.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;

import app.config.AppEnvironment;
import app.home.screen.CustomerLinkClickListener;

import de.talnolor.android.R;

public class HomeModuleCustomerLinkView extends HomeModuleView {
    public AppEnvironment presenter;

    public HomeModuleCustomerLinkView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_customerlink);
        View linkButton = rootView.findViewById(de.talnolor.common.R.id.home_module_customerlink_view);
        if (linkButton != null) {
            linkButton.setOnClickListener(new CustomerLinkClickListener(this));
        }
    }

    @Override
    public void setActive(boolean b) { }
}
