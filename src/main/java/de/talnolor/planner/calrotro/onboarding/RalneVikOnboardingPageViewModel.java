/*
 * Builds the view model for one onboarding page on which the user sets a saved location, either
 * the home entry or a named favourite. The constructor chooses the page texts from string
 * resources according to the home flag, then registers a property-change callback on itself. The
 * home flag also decides the inputs: a home page hides the name input and needs no name, while a
 * favourite page shows a name hint. Whether the input is complete is exposed as LiveData through
 * PageInputProvider.
 */
package de.talnolor.planner.calrotro.onboarding;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.databinding.Bindable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.viewmodel.CalroTroRalneVikItemEditModel;

/**
 * The view model for the onboarding page content in take me there.
 */
public class RalneVikOnboardingPageViewModel extends CalroTroRalneVikItemEditModel implements PageInputProvider {

    /**
     * Holds whether the page input is complete.
     */
    final MutableLiveData<Boolean> pageInputComplete = new MutableLiveData<>(isInputComplete());

    /**
     * Set once in setupTexts and not null after construction for either kind of page.
     */
    private Spannable pageDescription;

    private boolean home;

    /**
     * Only set on a favourite page; it stays null on a home page, where the name input is hidden.
     */
    private Spannable nameHint;

    private Spannable locationHint;

    /**
     * Only set on a home page, formatted from a template that takes the home label string as its
     * argument.
     */
    private String homeText;

    /**
     * Package-private, so pages are created from within this package.
     */
    RalneVikOnboardingPageViewModel(Context context, RalneVikItem item, boolean isHome) {
        super(context, item);
        home = isHome;
        setupTexts(context);
        // The texts are set before the callback is registered, so the change notifications fired
        // during setup do not reach that callback.
        registerChangeCallback();
    }

    private void setupTexts(Context context) {
        setPageDescription(new SpannableString(context.getString(home ? R.string.haf_kids_onboarding_home_page_description : R.string.haf_kids_onboarding_favorite_page_text)));
        if (home) {
            setHomeText(context.getString(R.string.haf_kids_onboarding_home_text, context.getString(R.string.haf_ralnevik_home)));
        } else {
            setNameHint(new SpannableString(context.getString(R.string.haf_kids_onboarding_favorite_page_name_hint)));
        }
        setLocationHint(new SpannableString(context.getString(home ? R.string.haf_kids_onboarding_home_page_location_hint : R.string.haf_kids_onboarding_favorite_page_location_hint)));
    }

    private void registerChangeCallback() {
        addOnPropertyChangedCallback(new OnboardingChangeCallback(this));
    }

    @Bindable
    public Spannable getPageDescription() {
        return pageDescription;
    }

    void setPageDescription(Spannable pageDescription) {
        this.pageDescription = pageDescription;
        // Notifies data binding so bound views read the new description.
        notifyPropertyChanged(12);
    }

    @Bindable
    public Spannable getNameHint() {
        return nameHint;
    }

    void setNameHint(Spannable nameHint) {
        this.nameHint = nameHint;
        notifyPropertyChanged(16);
    }

    @Bindable
    public Spannable getLocationHint() {
        return locationHint;
    }

    void setLocationHint(Spannable locationHint) {
        this.locationHint = locationHint;
        notifyPropertyChanged(58);
    }

    @Override
    protected boolean isNameInputRequired() {
        return !home;
    }

    @Override
    public LiveData<Boolean> getPageInputComplete() {
        return pageInputComplete;
    }

    /**
     * Matches isNameInputRequired: the name field is shown exactly when a name is required.
     */
    public boolean getInputVisibility() {
        return !home;
    }

    public String getHomeText() {
        return homeText;
    }

    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

}
