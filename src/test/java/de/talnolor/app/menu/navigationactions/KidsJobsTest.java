/*
 * Drives the kids-mode screens end to end under Robolectric: each test starts the launcher
 * activity through JobHost, opens a stack as a menu click would, then steps through taps and typed
 * text, calling JobHost.settle or waitFor after each step because screens change only once the
 * main looper has run. Tests that need trips point the URL_HCI_SERVER setting at a local timetable
 * server on a free port, either inline or through JobHost.atCentralStation, and put the earlier
 * value back in a finally block. Typing tests install TypingInputMethodManager so that text set
 * into a focused field reaches the views' bindings. Tap and text-lookup helpers are borrowed from
 * JourneyPlanningJobsTest and FavoritesJobsTest.
 */
package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertEquals;
import static app.planner.JourneyPlanningJobsTest.shownAs;
import static app.planner.JourneyPlanningJobsTest.tap;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.connection.details.ViaOptionsFragment;
import app.contacts.EmergencyContactsScreen;
import app.velnono.OnboardingFragment;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.main.TalnolorApp;

import java.util.List;

import kids.dial.DialEditFragment;
import kids.dial.DialRequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kids mode stacks (tags calrotro_*, emergency_contacts) opened as a menu click does. */
@RunWith(RobolectricTestRunner.class)
public class KidsJobsTest {

    /**
     * Starts a fresh activity on every call, so each test gets its own startup. It fails unless
     * the container shows an instance of screen that is resumed and whose view exists and is
     * shown, then returns that fragment for the test's further steps.
     */
    private static Fragment open(NavigationAction action, Class<?> screen) throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.openStack(activity, action);
        // String.valueOf gives "null" in the message when the container holds no fragment, which
        // tells that case apart from a wrong screen type.
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        assertTrue(shown.isResumed() && shown.getView() != null && shown.getView().isShown());
        return shown;
    }

    /** The kids trip request shows the dial around the current position. */
    @Test
    public void kidsTripRequestShowsDial() throws Exception {
        Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
        // Compares against the string resource rather than a literal, so the check follows
        // whatever text the current resources give.
        assertTrue(JobHost.texts(dial.getView()).contains(dial.getString(de.talnolor.common.R.string.haf_kids_dial_current_psition)));
    }

    /** A dial search (two places, as a dial item dropped on another gives); the kids trip list and a trip's steps draw their rows. */
    @Test
    public void kidsTripListAndItsStepsDrawTheirRows() throws Exception {
        // The hci.stub.data system property picks the timetable file and falls back to
        // DEFAULT_DATA. start(0) binds a free port, which getPort reads back on the next lines.
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        java.util.Properties config = de.talnolor.app.MainConfig.instance.settings.properties;
        // Saved before it is overwritten so that the finally block can restore it for the tests
        // that run after this one.
        String configured = config.getProperty("URL_HCI_SERVER");
        config.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
            TalnolorApp activity = (TalnolorApp) dial.requireActivity();
            // as a dial item dropped on another does: a trip between the two places
            ((DialRequestFragment) dial).searchConnection(new de.talnolor.data.Location("Central Station", 1001, 6958200, 50941300), new de.talnolor.data.Location("Airport", 1004, 7122000, 50879000));
            // The search moves the app to the trip overview; waitFor settles up to 20 times until
            // a ConnectionOverviewFragment shows, and fails otherwise.
            Fragment overview = JobHost.waitFor(activity, app.overview.ConnectionOverviewFragment.class);
            // drawnList fails unless the first row has a nonzero height, so getChildAt(0) below is
            // a laid-out row.
            androidx.recyclerview.widget.RecyclerView trips = JobHost.drawnList(activity, overview);
            // Clicking the first trip row is what opens that trip's details screen.
            trips.getChildAt(0).performClick();
            Fragment details = JobHost.waitFor(activity, app.calrotro.JourneyDetailsFragment.class);
            // The details screen counts as drawn only if its own list also has laid-out rows.
            assertTrue(JobHost.drawnList(activity, details).getChildCount() > 0);
        } finally {
            server.stop();
            config.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** The kids favourites stack shows the dial editor. */
    @Test
    public void kidsFavouritesShowEditor() throws Exception {
        // The assertions in open are the whole check: the editor shows, is resumed and is visible.
        open(KidsFavorites.INSTANCE, DialEditFragment.class);
    }

    /** The kids search options list the products to choose. */
    @Test
    public void kidsOptionsListProducts() throws Exception {
        Fragment options = open(KidsConnectionOptions.INSTANCE, ViaOptionsFragment.class);
        List<String> texts = JobHost.texts(options.getView());
        // Both product names must appear among the shown texts; the full list goes into the
        // message so a failure shows what was there instead.
        assertTrue(texts.toString(), texts.contains("Bus") && texts.contains("Tram"));
    }

    /** The kids onboarding shows its first page. */
    @Test
    public void kidsOnboardingShowsPage() throws Exception {
        Fragment onboarding = open(VelnoNo.INSTANCE, OnboardingFragment.class);
        // The first page is recognised by its permission title, read from resources.
        assertTrue(JobHost.texts(onboarding.getView()).contains(onboarding.getString(de.talnolor.android.R.string.haf_kids_onboarding_permission_title)));
    }

    /** Past the help contact's page, the picture page shows its words and picture; a tap opens the picture menu, the picture chosen there shows, and the home page shows its place's picture. */
    @Test
    @org.robolectric.annotation.Config(shadows = TypingInputMethodManager.class)
    public void kidsOnboardingPicturePageChoosesPicture() throws Exception {
        // Walks the first onboarding pages: the Next label is read from resources and the button
        // is found by that text.
        Fragment onboarding = open(VelnoNo.INSTANCE, OnboardingFragment.class);
        TalnolorApp activity = (TalnolorApp) onboarding.requireActivity();
        String next = activity.getString(de.talnolor.android.R.string.haf_kids_onboarding_next);
        // The first Next leaves the opening page for the help contact's page.
        tap(shownAs(onboarding.getView(), next));
        JobHost.settle(activity);
        // Name and number are filled in before the second Next so the flow can move past the
        // contact page.
        type(onboarding.getView(), de.talnolor.common.R.id.emergency_contact_input_name, "Grandma");
        type(onboarding.getView(), de.talnolor.common.R.id.emergency_contact_input_phonenumber, "+49 221 123456");
        tap(shownAs(onboarding.getView(), next));
        JobHost.settle(activity);
        // The picture page counts as shown only when its container has a real size after layout.
        android.view.View picture = onboarding.getView().findViewById(de.talnolor.common.R.id.avatar_picture_container);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        assertTrue(JobHost.texts(onboarding.getView()).contains(activity.getString(de.talnolor.common.R.string.haf_kids_heading_choose_avatar)));
        tap(picture);
        JobHost.settle(activity);
        // The picture menu is a dialog fragment found by its tag in the onboarding's parent
        // manager. Its dialog has its own window, so the search below starts at that window's
        // decor view.
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment) onboarding.getParentFragmentManager().findFragmentByTag("editAvatarIconMenu");
        tap(shownAs(menu.getDialog().getWindow().getDecorView(), "Choose avatar"));
        Fragment choice = JobHost.waitFor(activity, calrotro.avatar.AvatarSelectFragment.class);
        android.view.ViewGroup pictures = choice.getView().findViewById(de.talnolor.common.R.id.calrotro_avatar_selection);
        // The item at index 1 is read from the view model before the tap so its drawable can be
        // compared afterwards. Index 1 matches the second child tapped on the next line.
        calrotro.avatar.AvatarItem chosen = ((calrotro.avatar.AvatarSelectFragment) choice).viewModel.avatarList.getValue().get(1);
        tap(pictures.getChildAt(1).findViewById(de.talnolor.common.R.id.calrotro_avatar_icon));
        // OK confirms the choice and returns to onboarding.
        tap(shownAs(choice.getView(), activity.getString(de.talnolor.android.R.string.haf_ok)));
        // The onboarding screen is looked up again rather than reusing the reference taken before
        // the picture screen opened.
        onboarding = JobHost.waitFor(activity, OnboardingFragment.class);
        android.widget.ImageView shown = onboarding.getView().findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        // == compares object identity, so this passes only if the icon shows the very drawable
        // object held by the chosen item.
        assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getDrawable() == chosen.picture);
        tap(shownAs(onboarding.getView(), next));
        JobHost.settle(activity);
        // pages.get(3) is the fourth page, the one Next leads to here. Its view is read directly
        // from the page list to check that page's own picture.
        android.view.View place = ((app.velnono.RalneVikOnboardingPage) ((OnboardingFragment) onboarding).pages.get(3)).view;
        android.widget.ImageView placePicture = place.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        assertTrue(place.isShown() && place.findViewById(de.talnolor.android.R.id.layout_avatar).getHeight() > 0 && placePicture.getWidth() > 0 && placePicture.getDrawable() != null);
    }

    /** The emergency-contacts stack shows the contacts screen. */
    @Test
    public void emergencyContactsScreen() throws Exception {
        // The assertions in open are the whole check for the contacts screen.
        open(EmergencyContacts.INSTANCE, EmergencyContactsScreen.class);
    }

    /** A tap on a dial entry plans the trip from the device's position (fed at Central Station) to the entry's place. */
    @Test
    public void dialEntryPlansTripFromPosition() throws Exception {
        // Everything runs inside atCentralStation, so the fed position and the local backend hold
        // for the whole job and are torn down afterwards.
        JobHost.atCentralStation(() -> {
            // a take-me-there entry, as the dial editor stores it
            de.talnolor.data.ralnevik.RalneVikStore.getInstance().storeItem(new de.talnolor.data.ralnevik.RalneVikItem("Zoo", null, new de.talnolor.data.Location("Zoo Gate"), 0));
            // The dial is opened only after the entry is stored, so its circle can list "Zoo".
            Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
            TalnolorApp activity = (TalnolorApp) dial.requireActivity();
            android.view.ViewGroup circle = dial.getView().findViewById(de.talnolor.common.R.id.calrotro_selection_circle);
            android.view.View entry = null;
            // Scans every slot in the circle; if several show "Zoo", the last one found is kept.
            for (int i = 0; i < circle.getChildCount(); i++) {
                if (JobHost.texts(circle.getChildAt(i)).contains("Zoo")) {
                    entry = circle.getChildAt(i);
                }
            }
            // performClick returns true only when a click listener ran, so this also proves the
            // entry reacts to taps.
            assertTrue(JobHost.texts(circle).toString(), entry != null && entry.performClick());
            app.search2.SearchViewModel search = ((DialRequestFragment) dial).requestController;
            // Polls up to 50 times, 200 ms apart, settling each time, until the search result
            // exists and has left LOADING.
            for (int i = 0; i < 50 && (search.resultData.getValue() == null || search.resultData.getValue().status == de.talnolor.data.ResourceStatus.LOADING); i++) {
                Thread.sleep(200);
                JobHost.settle(activity);
            }
            // the trip is searched from the fed position, which the backend finds
            assertTrue(JobHost.settle(activity) instanceof app.overview.ConnectionOverviewFragment);
            // The result's message is used as the failure text, so an error status shows why it
            // failed.
            assertEquals(String.valueOf(search.resultData.getValue().message), de.talnolor.data.ResourceStatus.SUCCESS, search.resultData.getValue().status);
            // The start must be the fed position: 50.9413 is the latitude atCentralStation sets,
            // allowed to differ by 0.001.
            assertEquals(50.9413, search.requestParams.startLocation.getPoint().getLatitude(), 0.001);
        });
    }

    /** The focused field is the input method's target, as on a device: typed text reaches the views' bindings. */
    @org.robolectric.annotation.Implements(android.view.inputmethod.InputMethodManager.class)
    public static class TypingInputMethodManager extends org.robolectric.shadows.ShadowInputMethodManager {
        /**
         * Makes the input method treat a view as active exactly when it has focus.
         */
        @org.robolectric.annotation.Implementation
        protected boolean isActive(android.view.View view) {
            return view.hasFocus();
        }
    }

    /**
     * ErasableEditText wraps an EditText exposed as editText. Focus is requested before setText so
     * that, with TypingInputMethodManager installed, the field counts as active while the text
     * changes.
     */
    private static void type(android.view.View screen, int field, String text) {
        android.widget.EditText input = ((de.talnolor.ui.view.ErasableEditText) screen.findViewById(field)).editText;
        input.requestFocus();
        input.setText(text);
    }

    /** A place made in the dial editor (name typed, place searched) is saved with its icon; on the dial it opens its trip, whose step page reads plainly. */
    @Test
    @org.robolectric.annotation.Config(shadows = TypingInputMethodManager.class)
    public void kidsPlaceSavedWithIconOpensItsTrip() throws Exception {
        JobHost.atCentralStation(() -> {
            DialEditFragment dials = (DialEditFragment) open(KidsFavorites.INSTANCE, DialEditFragment.class);
            TalnolorApp activity = (TalnolorApp) dials.requireActivity();
            android.view.ViewGroup circle = dials.getView().findViewById(de.talnolor.common.R.id.calrotro_selection_circle);
            // Slots before this index hold the stored items, so the child at items.size() is the
            // first free one; with no stored items it is child 0.
            circle.getChildAt(dials.editAdapter.items.size()).performClick(); // the free slot
            Fragment editor = JobHost.waitFor(activity, app.ralnevik.CalroTroRalneVikItemEditFragment.class);
            type(editor.getView(), de.talnolor.common.R.id.input_ralnevik_name, "Playground");
            // Tapping the location hint opens the place search for the entry.
            tap(shownAs(editor.getView(), activity.getString(de.talnolor.common.R.string.haf_kids_onboarding_favorite_page_location_hint)));
            Fragment search = JobHost.waitFor(activity, app.journey.LocationSearchFragment.class);
            ((android.widget.EditText) activity.findViewById(de.talnolor.android.R.id.toolbar).findViewById(de.talnolor.common.R.id.input_location_name)).setText("Zoo");
            android.view.ViewGroup places = search.getView().findViewById(de.talnolor.common.R.id.list_location_results);
            // Results arrive asynchronously, so this polls until a row showing "Zoo Gate" exists
            // before tapping it.
            app.planner.JourneyPlanningJobsTest.waitFor(() -> FavoritesJobsTest.shownText(places, "Zoo Gate") != null);
            tap(FavoritesJobsTest.shownText(places, "Zoo Gate"));
            // Choosing a place must return to the same editor instance, which keeps the typed name
            // checked on the next line.
            assertTrue(JobHost.waitFor(activity, app.ralnevik.CalroTroRalneVikItemEditFragment.class) == editor);
            assertTrue(JobHost.texts(editor.getView()).toString(), JobHost.texts(editor.getView()).contains("Playground"));
            tap(shownAs(editor.getView(), activity.getString(de.talnolor.common.R.string.haf_save)));
            JobHost.waitFor(activity, DialEditFragment.class);
            // Saving must have given the stored item an icon key.
            assertTrue(de.talnolor.data.ralnevik.RalneVikStore.getInstance().getItem("Playground").getIconKey() != null);

            // Reopens the dial in the same activity, where the saved place now shows by its name.
            Fragment dial = JobHost.openStack(activity, KidsConnection.INSTANCE);
            tap(FavoritesJobsTest.shownText(dial.getView(), "Playground"));
            Fragment overview = JobHost.waitFor(activity, app.overview.ConnectionOverviewFragment.class);
            JobHost.drawnList(activity, overview).getChildAt(0).performClick();
            Fragment details = JobHost.waitFor(activity, app.calrotro.JourneyDetailsFragment.class);
            // The start-navigation button leads from the trip's details to the step page.
            details.getView().findViewById(de.talnolor.common.R.id.fab_start_navigation).performClick();
            Fragment steps = JobHost.waitFor(activity, app.dravitor.DraviTorFragment.class);
            List<String> texts = JobHost.texts(steps.getView());
            // Steps read plainly when a step text starts with "Take Subway U1 at " and no text
            // still holds a literal "<b>" tag.
            assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Take Subway U1 at ")) && texts.stream().noneMatch(t -> t.contains("<b>")));
        });
    }

    /** A help contact saved in the contact editor is listed on the help screen (kids dial's helpers item) with its name and a call button. */
    @Test
    @org.robolectric.annotation.Config(shadows = TypingInputMethodManager.class)
    public void savedHelpContactListedOnHelpScreen() throws Exception {
        JobHost.atCentralStation(() -> {
            Fragment contacts = open(EmergencyContacts.INSTANCE, EmergencyContactsScreen.class);
            TalnolorApp activity = (TalnolorApp) contacts.requireActivity();
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(de.talnolor.android.R.id.toolbar)).getMenu();
            // Selects the toolbar's "new" item by its title, as a tap on it does.
            menu.performIdentifierAction(item(menu, activity.getString(de.talnolor.common.R.string.emergency_title_editscreen_new)).getItemId(), 0);
            Fragment editor = JobHost.waitFor(activity, emergencycontact.edit.EmergencyContactEditFragment.class);
            type(editor.getView(), de.talnolor.common.R.id.emergency_contact_input_name, "Grandma");
            type(editor.getView(), de.talnolor.common.R.id.emergency_contact_input_phonenumber, "+49 221 123456");
            tap(shownAs(editor.getView(), activity.getString(de.talnolor.common.R.string.haf_save)));
            JobHost.waitFor(activity, EmergencyContactsScreen.class);

            // The toolbar menu fetched earlier is reused after the dial stack opens, so the
            // helpers item is looked up in that same Menu object.
            JobHost.openStack(activity, KidsConnection.INSTANCE);
            menu.performIdentifierAction(item(menu, activity.getString(de.talnolor.common.R.string.haf_nav_title_helpers)).getItemId(), 0);
            JobHost.settle(activity);
            // The helpers item starts another activity. Robolectric only records the start, so the
            // test builds that activity itself from the recorded intent.
            emergencycontact.EmergencyContactActivity help = org.robolectric.Robolectric.buildActivity(emergencycontact.EmergencyContactActivity.class,
                    org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
            // Gives the help activity's loading work 20 looper turns before its list is read.
            for (int i = 0; i < 20; i++) JobHost.idle();
            android.view.View row = FavoritesJobsTest.shownText(help.findViewById(de.talnolor.common.R.id.emergency_contact_list), "Grandma");
            assertTrue(row != null && row.getHeight() > 0);
            // The call button is found by its resource label within the contact list.
            assertTrue(shownAs(help.findViewById(de.talnolor.common.R.id.emergency_contact_list), help.getString(de.talnolor.common.R.string.haf_emergency_call)) != null);
        });
    }

    /**
     * Returns the first item whose title matches the whole string; contentEquals is used because
     * titles are CharSequences. It throws AssertionError when no item matches.
     */
    private static android.view.MenuItem item(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
