/*
 * Emergency help screen. It shows the contact list and a location message for SMS, computed by
 * GetHelpViewModel. onCreate wires the adapter, the view model, the data bindings and the
 * observers, and asks for location permission if it is missing. On resume it starts a location
 * lookup through the last known fix. On pause it cancels any running fresh request and releases
 * the service binding.
 */
package emergencycontact;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

import app.config.BaseConfig;
import app.databinding.ViewBindings;
import app.emergency.contacts.ContactRepository;
import app.support.TaskAdapter;
import app.ui.misc.ListDividerDecoration;
import location.lookup.LocationResolver;

import androidx.appcompat.app.AppCompatActivity;

import permission.KidsLocationRationaleDialog;
import permission.PermissionChecker;
import permission.PermissionRequester;

public class EmergencyContactActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ContactAdapter adapter;
    public GetHelpViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_screen_get_help);

        Window window = getWindow();
        // setStatusBarColor only takes effect once the window draws system bar backgrounds, so the
        // flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(de.talnolor.common.R.color.haf_calrotro_statusbar_background_get_help));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The message hint stays in its layout state unless this config flag is true; the flag
        // defaults to false.
        if (BaseConfig.instance.getBoolean("EMERGENCY_SHOW_MESSAGE_HINT", false)) {
            findViewById(de.talnolor.common.R.id.emergency_text_message_hint).setVisibility(View.VISIBLE);
        }
        adapter = new ContactAdapter();
        RecyclerView contacts = findViewById(de.talnolor.common.R.id.emergency_contact_list);
        contacts.setAdapter(adapter);
        contacts.addItemDecoration(new ListDividerDecoration(this, de.talnolor.R.drawable.haf_divider));
        // The view model must exist before the bindings and observers below, which read its
        // LiveData.
        viewModel = new GetHelpViewModel(
            new ContextHolder(this),
            new TaskAdapter(this),
            LocationServiceFactory.getLocationService(this),
            ContactRepository.getInstance(this),
            new LocationResolver(getApplicationContext())
        );
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // ContactActionClickListener casts this listener to ActionErrorReporter, so the type must
        // match.
        adapter.listener = new ActionErrorReporter(this);
        ViewBindings.bindText(findViewById(de.talnolor.common.R.id.emergency_text_message), this, viewModel.messageText);
        ViewBindings.bindVisibleOrGone(findViewById(de.talnolor.common.R.id.progress_emergency_location_update), this, viewModel.locating);
        // Whether a message text exists drives smsEnabled in the adapter through EnabledObserver.
        viewModel.locationUpdating.observe(this, new EnabledObserver(this));
        viewModel.settings.getContacts().observe(this, new ContactsObserver(this));

        PermissionChecker permissionChecker = new LocationPermissionChecker(this.getApplicationContext());

        // The request runs only when some permission is missing. Its result callback ignores the
        // outcome.
        if (!permissionChecker.areAllPermissionsGranted()) {
            new PermissionRequester(
                    new PermissionCallbacks(this),
                    permissionChecker,
                    new KidsLocationRationaleDialog(this),
                    new EmptyLocationCallback(this)
            ).checkAndRequest();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        GetHelpViewModel viewModel = this.viewModel;
        LocationServiceRequest locationRequest = viewModel.locationRequest;
        // requestLocation sets this field, and clearing it here stops a later pause from
        // cancelling and releasing a second time.
        if (locationRequest != null) {
            viewModel.locationService.cancelRequest(locationRequest);
            viewModel.locationService.release(viewModel.bindToken);
            viewModel.locationRequest = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GetHelpViewModel viewModel = this.viewModel;
        // Drops any request left running before a new lookup starts. LastLocationHandler then
        // decides between the cached fix and a fresh request.
        if (viewModel.locationRequest != null) {
            viewModel.locationService.cancelRequest(viewModel.locationRequest);
        }
        viewModel.locationService.getLastLocation(new LastLocationHandler(viewModel));
    }
}
