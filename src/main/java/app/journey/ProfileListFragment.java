/*
 * Shows the stored request profiles in a list inside a toolbar dialog, where the user can pick,
 * delete or undo-delete them. One ProfileItemHandler is the click, long-click and swipe listener
 * for every row; each handler reads the RequestProfile from the row view's tag_profile tag and
 * acts on the shared profile store from CommonUtils. Two observers registered in onCreateView
 * refresh the list when profiles or request events change. Picking a profile makes it active in
 * the store and closes the screen with goBack.
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.snackbar.Snackbar;

import app.binding.ToolbarDialogFragment;
import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.connection.details.ViaOptionsFragment.SelectProfileClickListener;
import app.contacts.FlyoutCloseListener;
import app.databinding.LiveDataObserving;
import emergencycontact.edit.DialogClickListener;
import app.journey3.CommonUtils;
import app.mobility.RequestProfile;
import app.ui2.ProfileListAdapter;
import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

public class ProfileListFragment extends ToolbarDialogFragment {
    public final Context context;
    public final ProfileListAdapter adapter;
    /**
     * Must be a ScreenEventHandler whose target is a SelectProfileClickListener, since onClick
     * casts it that way.
     */
    public final ProfileSelectionListener selectionListener;

    /**
     * Declares no methods; the fragment reaches the owning screen only through the casts in
     * onClick.
     */
    public interface ProfileSelectionListener
    {
    }

    public ProfileListFragment(AppEnvironment appEnvironment, ProfileSelectionListener selectionListener) {
        super(appEnvironment);

        context = appEnvironment.getContext();
        ProfileItemHandler itemHandler = new ProfileItemHandler();
        // The same handler instance fills all three listener slots of the adapter.
        adapter = new ProfileListAdapter(context, itemHandler, itemHandler, itemHandler);
        this.selectionListener = selectionListener;

        setTitle(context.getString(R.string.haf_option_profile_select));
        super.isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound to the view lifecycle owner, so this observer ends with the view and a fresh one
        // is added on each onCreateView; the 0 and 1 arguments tell the two observers apart.
        CommonUtils.getProfileStore().getProfilesLive().observe(getViewLifecycleOwner(), new ListUpdateObserver(this, 0));
        LiveDataObserving.observe(CommonUtils.getProfileStore().getRequestEvents(), this, new ListUpdateObserver(this, 1));

        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_list, container, false);
        ListView listView = layout.findViewById(R.id.list_profiles);
        // The empty view replaces the list whenever the adapter has no rows.
        listView.setEmptyView(layout.findViewById(R.id.profile_list_empty));
        listView.setAdapter(adapter);

        // Dividers are removed only when the resource flag turns them off.
        if (!getContext().getResources().getBoolean(R.bool.haf_dividers_enabled)) {
            listView.setDivider(null);
        }

        return layout;
    }

    @Override
    public void onResume() {
        // Redraws the rows on every resume so profile store changes made while paused are shown.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    public class ProfileItemHandler implements View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.SwipeListener {

        @Override
        public void onSwiped(final View view) {
            // Row views carry their RequestProfile under the tag_profile key.
            RequestProfile profile = (RequestProfile) view.getTag(R.id.tag_profile);
            // The profile is removed at once; the snackbar only offers to undo it.
            CommonUtils.getProfileStore().removeProfile(profile);
            adapter.notifyDataSetChanged();

            final View rootView = getView();
            // Without a view no undo snackbar appears, but the removal stays.
            if (rootView == null) {
                return;
            }

            Snackbar snackbar = CommonUtils.createSnackbar(rootView, context.getResources().getText(R.string.haf_undo_delete_option), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.haf_undo, new FlyoutCloseListener(this));
            snackbar.show();
        }

        @Override
        public void onClick(View view) {
            ProfileSelectionListener listener = ProfileListFragment.this.selectionListener;
            RequestProfile profile = (RequestProfile) view.getTag(R.id.tag_profile);

            // Reset the owning screen's active profile before the new selection takes effect
            SelectProfileClickListener ownerListener = (SelectProfileClickListener) ((ScreenEventHandler) listener).target;
            ownerListener.owner.activeProfile = null;

            CommonUtils.getProfileStore().setActiveProfile(profile);
            // Selecting a profile also closes this screen.
            goBack();
        }

        @Override
        public boolean onLongClick(View view) {
            RequestProfile profile = (RequestProfile) view.getTag(R.id.tag_profile);
            // Returning false for a row without a profile leaves the long click unconsumed.
            if (profile != null) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage(R.string.haf_profiles_delete);
                // On yes the DialogClickListener for this profile does the deletion; the null
                // listener on no just dismisses.
                builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogClickListener(profile));
                builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
                builder.show();
                return true;
            }
            return false;
        }
    }

}
