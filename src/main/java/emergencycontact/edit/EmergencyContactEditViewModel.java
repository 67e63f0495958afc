/*
 * Holds the edit form state for one emergency contact as LiveData and writes it back through the
 * repository. setContact fills the fields in one of two ways: from a contact built from the given
 * one, or with empty text and a default photo. save then queues an insert or an update, depending
 * on whether a contact is selected. Two derived values follow the fields. validity only checks
 * that name, phone and photo are present, while saveEnabled, a FormValidity, also requires a
 * change compared with the selected contact.
 */
package emergencycontact.edit;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import app.velnono.OnboardingStateProvider;
import app.emergency.ContextHolder;
import app.emergency.contacts.ContactRepository;
import app.databinding.HeaderText;

public class EmergencyContactEditViewModel implements OnboardingStateProvider
{
    public final ContactRepository repository;
    public final ContextHolder resources;
    /**
     * A new EmergencyContact built in setContact from the one passed in. A null value means a new
     * contact is being created.
     */
    public EmergencyContact selectedContact;
    public final MutableLiveData<HeaderText> titleResource = new MutableLiveData<>();
    public final MutableLiveData<String> nameData = new MutableLiveData<>();
    public final MutableLiveData<String> phoneData = new MutableLiveData<>();
    public final MutableLiveData<Drawable> photoData = new MutableLiveData<>();
    // Visible delete button in fragment if true
    public final MutableLiveData<Boolean> editing = new MutableLiveData<>(Boolean.FALSE);
    /**
     * Field initializers run in textual order, so the three field LiveData above already exist
     * when FormValidity's constructor adds them as sources.
     */
    public final LiveData<Boolean> saveEnabled = new EmergencyContactEditViewModel.FormValidity();
    /**
     * Reported as the onboarding loading state. It is true when name and phone are non-empty and a
     * photo is set, whether or not anything changed.
     */
    public final MediatorLiveData<Boolean> validity = new MediatorLiveData<>();

    /**
     * Both null and "" count as invalid, while whitespace-only text such as " " counts as valid.
     */
    public final boolean isValid(String value)
    {
        return value != null && value.length() > 0;
    }

    public EmergencyContactEditViewModel(ContactRepository repository,
                                         ContextHolder resources) {
        this.repository = repository;
        this.resources = resources;
        // All three sources run the same presence check, so a change to any field recomputes
        // validity from all of them.
        this.validity.addSource(this.nameData, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                EmergencyContactEditViewModel.updateSaveEnabled(EmergencyContactEditViewModel.this);
            }
        });
        validity.addSource(this.phoneData, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                EmergencyContactEditViewModel.updateSaveEnabled(EmergencyContactEditViewModel.this);
            }
        });
        this.validity.addSource(this.photoData, new Observer<Drawable>() {
            @Override
            public void onChanged(Drawable value) {
                EmergencyContactEditViewModel.updateSaveEnabled(EmergencyContactEditViewModel.this);
            }
        });
    }

    public static void updateSaveEnabled(EmergencyContactEditViewModel viewModel)
    {
        // postValue delivers later on the main thread, so validity can lag the fields briefly. For
        // example, name "Ann", phone "" and a photo post false.
        viewModel.validity.postValue(viewModel.isValid(viewModel.nameData.getValue()) && viewModel.isValid(viewModel.phoneData.getValue()) && viewModel.photoData.getValue() != null);
    }

    @Override
    public LiveData<Boolean> getLoadingState()
    {
        return this.validity;
    }

    public void save()
    {
        // With no selected contact a new row is inserted. Otherwise the selected contact is
        // changed in place and queued for update. Both writes run on the repository executor, so
        // save returns before they finish.
        if (this.selectedContact == null)
        {
            EmergencyContact contact = new EmergencyContact(this.nameData.getValue(), this.phoneData.getValue(), this.photoData.getValue());
            ContactRepository repo = this.repository;
            repo.executor.execute(repo.new InsertTask(new EmergencyContact[] { contact }));
        }
        else
        {
            this.selectedContact.setName(this.nameData.getValue());
            this.selectedContact.setPhoneNumber(this.phoneData.getValue());
            this.selectedContact.setDrawable(this.photoData.getValue());
            ContactRepository repo = this.repository;
            repo.executor.execute(repo.new UpdateTask(new EmergencyContact[] { this.selectedContact }));
        }
    }

    public void setContact(EmergencyContact contact)
    {
        if (contact != null)
        {
            // selectedContact is assigned before the fields are posted, so the change observers
            // compare against it. Loading a contact named "Ann" posts "Ann", which counts as
            // unchanged, so save stays off until some field differs.
            this.selectedContact = new EmergencyContact(contact);
            this.titleResource.postValue(new HeaderText(R.string.emergency_title_editscreen_edit));
            this.nameData.postValue(this.selectedContact.getName());
            this.phoneData.postValue(this.selectedContact.getPhoneNumber());
            this.photoData.postValue(this.selectedContact.getDrawable());
            this.editing.postValue(Boolean.TRUE);
        }
        else
        {
            this.selectedContact = null;
            this.titleResource.postValue(new HeaderText(R.string.emergency_title_editscreen_new));
            // Unlike the posted values in the branch above, these fields are set synchronously
            // with setValue, which has to run on the main thread.
            this.nameData.setValue("");
            this.phoneData.setValue("");
            // The default photo is non-null, so photoSet is true for a new contact, and with no
            // selected contact every change flag is true. Save is therefore enabled as soon as
            // name and phone are both non-empty.
            this.photoData.setValue(this.resources.context.getDrawable(de.talnolor.android.R.drawable.haf_onboarding_contact));
            this.editing.postValue(Boolean.FALSE);
        }
    }

    /**
     * A mediator that is recomputed on every field change. Each field observer writes its two
     * flags and then calls update.
     */
    public class FormValidity extends MediatorLiveData<Boolean> {
        /**
         * Written only by the three field observers. MediatorLiveData observes its sources only
         * while it has an active observer, which the fragment provides under its view lifecycle.
         */
        public boolean nameValid, phoneValid, photoSet;
        public boolean nameChanged, phoneChanged, photoChanged;

        private FormValidity() {
            this.addSource(EmergencyContactEditViewModel.this.nameData, new NameValidityObserver(this, EmergencyContactEditViewModel.this));
            this.addSource(EmergencyContactEditViewModel.this.phoneData, new PhoneValidityObserver(this, EmergencyContactEditViewModel.this));
            this.addSource(EmergencyContactEditViewModel.this.photoData, new PhotoValidityObserver(this, EmergencyContactEditViewModel.this));
        }

        // Saving is allowed when all fields are valid and at least one of them changed.
        public void update() {
            // For example, a valid name, a valid phone and a set photo with no changes give false.
            this.setValue(this.nameValid && this.phoneValid && this.photoSet && (this.nameChanged || this.phoneChanged || this.photoChanged));
        }
    }
}
