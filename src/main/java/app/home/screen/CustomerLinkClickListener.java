/*
 * Click listener for the customer-link home module: each click is recorded through the view's
 * trackPressed.
 */
package app.home.screen;

import android.view.View;

import de.talnolor.home.view.HomeModuleCustomerLinkView;

import java.util.Objects;

public class CustomerLinkClickListener implements View.OnClickListener {

    public final HomeModuleCustomerLinkView view;

    public CustomerLinkClickListener(HomeModuleCustomerLinkView v) {
        view = v;
    }

    @Override
    public void onClick(View clickedView) {
        view.trackPressed();
        HomeModuleCustomerLinkView hmv = view;
        Objects.requireNonNull(hmv);
    }
}
