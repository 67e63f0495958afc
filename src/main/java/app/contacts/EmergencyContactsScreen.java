/*
 * Builds a one-column list of the stored emergency contacts in code and binds it to an adapter.
 * The adapter's click handler leads back to this screen. The screen watches the repository's
 * contact list for as long as its view lives. Row clicks and the new-contact menu action both end
 * in onContactClick, which hands the contact to the edit controller made together with the view.
 */
package app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.config.ObserverDispatcher;
import app.config.ScreenEventHandler;
import app.emergency.EmergencyContactController;
import app.emergency.contacts.ContactRepository;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import viewstate.EmergencyContactEditState;

/**
 * Lists the stored emergency contacts. A click on a contact opens it for editing, the menu action
 * opens the edit screen for a new contact.
 */
public class EmergencyContactsScreen extends ToolbarDialogFragment implements EmergencyContactsController.ContactClickListener {

    public EmergencyContactAdapter adapter;
    public EmergencyContactController controller;
    public EmergencyContactEditState editState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_title_emergency_contacts);
        // The menu action passes null, which opens the edit screen for a new contact.
        addMenuItemWithoutIcon(R.string.emergency_title_editscreen_new, 0, new Runnable() {
            @Override
            public void run() {
                onContactClick(null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Edit state and controller are made again for each new view. Before the first view exists
        // they are null, which is why onContactClick checks the controller.
        editState = new EmergencyContactEditState(requireContext());
        controller = new EmergencyContactController(requireContext(), getViewNavigator(), editState);

        LinearLayout rootView = new LinearLayout(requireContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        RecyclerView listView = new RecyclerView(requireContext());
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new EmergencyContactAdapter(R.layout.haf_view_get_help_contact);
        // The handler wraps a controller that holds this screen as its ContactClickListener, so a
        // row click is passed back to onContactClick.
        adapter.holder = new ScreenEventHandler(new EmergencyContactsController(this));
        listView.setAdapter(adapter);

        // Because the screen observes with the view's lifecycle owner, updates stop when the view
        // is destroyed. A recreated view registers a fresh observer instead of adding a second one
        // to the old view.
        ContactRepository.getInstance(requireContext()).getContacts().observe(getViewLifecycleOwner(), new ObserverDispatcher(this));
        return rootView;
    }

    /**
     * Opens the edit screen for the given contact, or for a new one if it is null.
     */
    @Override
    public void onContactClick(EmergencyContact contact) {
        // A click that comes before onCreateView has run is ignored instead of failing on a
        // missing controller.
        if (controller != null) {
            controller.saveContact(contact);
        }
    }
}
