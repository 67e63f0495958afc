/*
 * Builds one onboarding page for a home or favorite entry with a name, icon and location. Its view
 * model comes from the activity's provider, keyed by page type, and is seeded from the stored item
 * at index 0 for home or 1 for favorite, or from a template when the store has no such item.
 * createView inflates the layout and creates the presenter once, then binds avatar, name, location
 * and description views on every call. runAfterLoad keeps the callback, then goes back if nothing
 * changed or tries to save.
 */
package app.velnono;

import android.content.res.Resources;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.binding.ToolbarDialogFragment;
import app.contacts.FlyoutCloseListener;
import app.databinding.ViewBindings;
import app.format.ViewUtils;
import app.sysaria.RalneVikController;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.ui.view.ErasableEditText;

public class RalneVikOnboardingPage extends OnboardingPage {

    public final ViewNavigator appConfig;
    public final PageType pageType;
    /**
     * Set only on the first createView call, so runAfterLoad needs the view to have been created.
     */
    public RalneVikController presenter;
    public RalneVikOnboardingViewModel viewModel;
    public View view;
    public Runnable doneCallback;

    public RalneVikOnboardingPage(ToolbarDialogFragment state, ViewNavigator appConfig, PageType pageType) {
        super(state);
        this.appConfig = appConfig;
        this.pageType = pageType;
    }

    @Override
    public View createView(ViewGroup parent) {
        // The view and presenter are created on the first call only; the bindings and listeners
        // below are applied again on every call.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.haf_screen_ralnevik_item_edit_onboarding, parent, false);
            // The view model must exist before the presenter, which receives it.
            initViewModel();
            presenter = new RalneVikNamePage(this, getContext(), appConfig, viewModel, state, "RalneVikOnboardingPage" + pageType);
        }

        View avatarLayout = view.findViewById(R.id.layout_avatar);
        if (avatarLayout != null) {
            avatarLayout.setOnClickListener(new ButtonClickListener(presenter, 0));
        }

        ImageView avatarIcon = view.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon);
        ViewBindings.bindDrawable(avatarIcon, state, viewModel.drawableLive);
        ErasableEditText nameInput = view.findViewById(de.talnolor.common.R.id.input_ralnevik_name);
        if (nameInput != null) {
            ViewBindings.bindEditText(nameInput.editText, state, viewModel.nameLive);
            nameInput.setEditTextHint(viewModel.nameHint);
            // The home page shows a fixed name text and hides the input, while a favorite page
            // shows the editable input instead.
            ViewUtils.setVisible(nameInput, !viewModel.isHomePage);
        }
        TextView nameText = view.findViewById(de.talnolor.common.R.id.text_ralnevik_name);
        if (nameText != null) {
            nameText.setText(viewModel.title);
            ViewUtils.setVisible(nameText, viewModel.isHomePage);
        }

        TextView locationView = view.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
        if (locationView != null) {
            ViewBindings.bindText(locationView, state, viewModel.locationNameLive);
            locationView.setHint(viewModel.locationHint);
            locationView.setOnClickListener(new FlyoutCloseListener(this));
        }

        TextView pageDescriptionView = view.findViewById(de.talnolor.common.R.id.text_ralnevik_onboarding_page_description);
        if (pageDescriptionView != null) {
            pageDescriptionView.setText(viewModel.pageDescription);
        }
        return view;
    }

    @Override
    public OnboardingStateProvider getState() {
        // Can be called before createView, so it builds the view model itself.
        initViewModel();
        return viewModel;
    }

    @Override
    public void runAfterLoad(Runnable doneCallback) {
        this.doneCallback = doneCallback;
        // Uses the presenter and view model, so createView must have run first.
        if (!viewModel.hasChanges) {
            presenter.goBack();
        } else {
            presenter.trySaveItem();
        }
    }

    public final void initViewModel() {
        // Later calls return at once, so the store and the template resources are read only on the
        // first call.
        if (viewModel != null) {
            return;
        }
        // Home maps to store index 0 and favorite to index 1; the same index picks the template
        // entry.
        int index = pageType == PageType.HOME ? 0 : 1;

        final RalneVikStore store = RalneVikStore.getInstance();
        final int itemCount = store.getItemCount();

        RalneVikItem item = null;

        // An index past the item count falls back to the template; with one stored item, for
        // example, the favorite page gets no stored item.
        if (index < itemCount) {
            item = store.getItem(index);
        }

        if (item == null) {
            // When the store does not contain the item, fall back to a template item.
            final Resources resources = getContext().getResources();

            final String[] iconIds = resources.getStringArray(de.talnolor.common.R.array.haf_ralnevik_icon_ids);
            TypedValue typedValue = new TypedValue();
            resources.getValue(de.talnolor.common.R.dimen.haf_ralnevik_emoji_scale, typedValue, true);

            int[] templateIndices = resources.getIntArray(de.talnolor.common.R.array.haf_ralnevik_template_icons);
            if (index < templateIndices.length) {
                // The template entry is a position in the icon id array, and it gives the icon
                // key.
                String iconKey = iconIds[templateIndices[index]];

                // Finds the first id equal to the key, which is an earlier position than the
                // template's when ids repeat. With no match the name stays null.
                int iconIndex = -1;
                if (iconKey != null) {
                    for (int i = 0; i < iconIds.length; i++) {
                        if (iconKey.equals(iconIds[i])) {
                            iconIndex = i;
                            break;
                        }
                    }
                }
                String name = null;
                if (iconIndex >= 0) {
                    String[] texts = resources.getStringArray(de.talnolor.common.R.array.haf_ralnevik_texts);
                    // A text array shorter than the icon ids leaves the name null instead of
                    // failing.
                    if (iconIndex < texts.length) {
                        name = texts[iconIndex];
                    }
                }
                item = new RalneVikItem(name, iconKey, null, index);
            }
            // Reset the name of the favorite template but not of the home page fallback
            if (index > 0) {
                item.setName("");
            }
        }

        // Keyed by the page type name, so home and favorite each get their own view model, shared
        // by everything using the same activity and key. state must be attached to an activity
        // here.
        viewModel = new ViewModelProvider(state.requireActivity())
                .get(pageType.name(), RalneVikOnboardingViewModel.class);

        String name = item.getName();
        String iconKey = item.getIconKey();
        boolean isHomePage = pageType == PageType.HOME;

        // Runs each time this page creates its view model, even when the provider returns an
        // existing instance, so that instance is reloaded from the stored or template item.
        viewModel.load(name, iconKey);
        viewModel.isHomePage = isHomePage;

        viewModel.pageDescription = new SpannableString(viewModel.getApplication()
                .getString(viewModel.isHomePage ? de.talnolor.common.R.string.haf_kids_onboarding_home_page_description : de.talnolor.common.R.string.haf_kids_onboarding_favorite_page_text));

        // Only the home page gets a title, built with the home label, and only a favorite page
        // gets a name hint. Description and location hint each differ by page type.
        viewModel.title = isHomePage ? viewModel.getApplication().getString(de.talnolor.common.R.string.haf_kids_onboarding_home_text, viewModel.getApplication().getString(de.talnolor.common.R.string.haf_ralnevik_home)) : null;
        viewModel.nameHint = isHomePage ? null : new SpannableString(viewModel.getApplication().getString(de.talnolor.common.R.string.haf_kids_onboarding_favorite_page_name_hint));
        viewModel.locationHint = new SpannableString(viewModel.getApplication().getString(viewModel.isHomePage ? de.talnolor.common.R.string.haf_kids_onboarding_home_page_location_hint : de.talnolor.common.R.string.haf_kids_onboarding_favorite_page_location_hint));
    }

    public enum PageType {
        HOME,
        FAVORITE
    }
}
