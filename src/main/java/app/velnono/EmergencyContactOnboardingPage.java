package app.velnono;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.binding.ToolbarDialogFragment;
import app.config.ObserverDispatcher;
import app.contacts.FlyoutCloseListener;
import app.databinding.ViewBindings;
import app.emergency.EmergencyContactController;
import de.talnolor.common.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.ui.view.ErasableEditText;
import viewstate.EmergencyContactEditState;

public class EmergencyContactOnboardingPage extends OnboardingPage {
    public View view;
    public final EmergencyContactController contactController;
    /**
     * This initializer runs after super(fragment), so getContext() can reach the fragment. It runs
     * before the constructor body, so contactController receives the initialized state.
     */
    public final EmergencyContactEditState editState = new EmergencyContactEditState(getContext());
    private boolean contactsObserved;

    public EmergencyContactOnboardingPage(ToolbarDialogFragment fragment, ViewNavigator viewNavigator) {
        super(fragment);
        this.contactController = new EmergencyContactController(getContext(), viewNavigator, editState);
    }

    @Override
    public View createView(ViewGroup container) {
        // Inflation and hint setup happen only once per page. The click listener and bindings
        // below are applied again on every createView; the observer is registered only once.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_calrotro_onboarding_page_help_contacts, container, false);
            ((ErasableEditText)view.findViewById(R.id.emergency_contact_input_name)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_name);
            ((ErasableEditText)view.findViewById(R.id.emergency_contact_input_phonenumber)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_phone);
        }

        // Tapping the photo container is handled by FlyoutCloseListener, which is given this page.
        view.findViewById(R.id.emergency_contact_photo_container).setOnClickListener(new FlyoutCloseListener(this));

        // Apply databinding
        ViewBindings.bindDrawable((ImageView)view.findViewById(R.id.emergency_contact_image_photo), state, editState.get().photoData);
        ViewBindings.bindEditText(((ErasableEditText)view.findViewById(R.id.emergency_contact_input_name)).editText, state, editState.get().nameData);
        ViewBindings.bindEditText(((ErasableEditText)view.findViewById(R.id.emergency_contact_input_phonenumber)).editText, state, editState.get().phoneData);

        // The page reacts to changes of the selected contact while the fragment's lifecycle allows
        // it.
        if (!contactsObserved) {
            contactsObserved = true;
            editState.get().repository.getContacts().observe(state, new ObserverDispatcher(this));
        }

        return view;

    }

    @Override
    public OnboardingStateProvider getState() {
        // The state is read from editState on each call rather than cached.
        return editState.get();
    }

    @Override
    public void runAfterLoad(Runnable runnable) {
        // The contact is saved before the continuation runs.
        editState.get().save();
        runnable.run();
    }
}
