/*
 * Shows a ticket overview fragment that is looked up by class name and built by reflection, so no
 * compile-time reference to that class is needed. Any failure during lookup, creation or the
 * transaction is caught and ignored, leaving the container empty.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import app.home.screen.ViewLifecycleBinder;

import de.talnolor.android.R;

public class HomeModuleEosTicketsView extends HomeModuleView implements ViewLifecycleBinder {
    public HomeModuleEosTicketsView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_eos_tickets);
    }

    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        try {
            // Throws ClassNotFoundException when the class is absent at runtime, which the catch
            // below absorbs.
            Class<?> ticketFragmentClass = Class.forName("de.eosuptrade.mticket.overview.TICKeosOverviewListFragment");
            FragmentTransaction homeScreenFragmentTransaction = fragmentManager.beginTransaction();
            homeScreenFragmentTransaction.replace(de.talnolor.common.R.id.home_module_eos_tickets_fragment,
                    (Fragment) ticketFragmentClass.getConstructor().newInstance());
            homeScreenFragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            // The message is read and discarded, so failures leave no trace.
            e.getMessage();
        }
    }

    @Override
    public void setActive(boolean b) { }
}
