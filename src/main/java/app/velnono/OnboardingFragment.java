/*
 * Hosts six onboarding pages in a pager that cannot be swiped, with page position held in an
 * activity-scoped OnboardingViewModel. onAttach rebuilds the page list, hands it to the view
 * model, and either restarts at the first page or re-binds the saved page's loading state to
 * nextEnabled. onCreateView then binds the previous, next and close buttons to the view model's
 * LiveData, and the pager follows currentIndex. Back presses step one page back. onCreateView
 * reads viewModel and pages, so it depends on onAttach having run first.
 */
package app.velnono;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.binding.BindingFragment;
import app.config.ObserverDispatcher;
import app.databinding.ViewBindings;
import app.location.screen.BindingObserver;
import de.talnolor.android.R;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.ui.view.DisableableViewPager;

import java.util.ArrayList;
import java.util.List;

public class OnboardingFragment extends BindingFragment {
    /**
     * Index used whenever no valid saved page exists.
     */
    public static final int START_PAGE = 0;
    public DisableableViewPager pager;
    public final List<OnboardingPage> pages = new ArrayList<>();
    public OnboardingViewModel viewModel;

    /**
     * Created disabled, so handleOnBackPressed runs only after something enables it.
     */
    public final androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            OnboardingFragment onboardingFragment = OnboardingFragment.this;
            // On the first page this asks for index -1, which goToPage ignores.
            onboardingFragment.viewModel.goToPage(onboardingFragment.pager.getCurrentItem() - 1);
        }
    };

    @Override
    public boolean hasTabLayout() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tied to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        // Scoped to the activity, so the current index outlives this fragment being re-created.
        this.viewModel = new ViewModelProvider(requireActivity()).get(OnboardingViewModel.class);
        // A kept index still binds nextEnabled to the previous pages; that source is detached
        // here and the new page's source is added below.
        Integer savedIndex = this.viewModel.currentIndex.getValue();
        if (savedIndex != null && savedIndex.intValue() < this.viewModel.pages.size()) {
            this.viewModel.nextEnabled.removeSource(this.viewModel.pages.get(savedIndex.intValue()).getState().getLoadingState());
        }
        // Cleared first so that re-attaching does not append a second set; the insertion order
        // below defines the page indices.
        this.pages.clear();
        this.pages.add(new PermissionPage(this));
        this.pages.add(new EmergencyContactOnboardingPage(this, getViewNavigator()));
        this.pages.add(new AvatarOnboardingPage(this, getViewNavigator()));
        this.pages.add(new RalneVikOnboardingPage(this, getViewNavigator(), RalneVikOnboardingPage.PageType.HOME));
        this.pages.add(new RalneVikOnboardingPage(this, getViewNavigator(), RalneVikOnboardingPage.PageType.FAVORITE));
        this.pages.add(new PlainOnboardingPage(this, R.layout.haf_view_calrotro_onboarding_page_done));
        this.viewModel.pages = this.pages;
        // An unset index, or one at or beyond the page count, restarts at START_PAGE. A valid
        // saved index is kept and applied again so it refers to the new pages.
        if (savedIndex == null || savedIndex.intValue() >= this.pages.size()) {
            this.viewModel.goToPage(START_PAGE);
        } else if (savedIndex.intValue() < this.pages.size() - 1) {
            this.viewModel.nextEnabled.addSource(this.pages.get(savedIndex.intValue()).getState().getLoadingState(), new ObserverDispatcher(this.viewModel.nextEnabled));
        }
        // Observed with the fragment as owner, in addition to the view-lifecycle observer set up
        // in onCreateView.
        this.viewModel.currentIndex.observe(this, new ObserverDispatcher(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.haf_screen_kids_app_onboarding, viewGroup, false);
        OnboardingPagerAdapter onboardingPagerAdapter = new OnboardingPagerAdapter(this.pages);
        DisableableViewPager disableableViewPager = (DisableableViewPager) inflate.findViewById(de.talnolor.common.R.id.navigation_swipe);
        this.pager = disableableViewPager;
        // Swiping is off, so pages change only through the buttons and back presses via goToPage.
        disableableViewPager.setPagingEnabled(false);
        this.pager.setAdapter(onboardingPagerAdapter);
        ((CirclePageIndicator) inflate.findViewById(de.talnolor.common.R.id.navigation_page_indicator)).setViewPager(this.pager);
        View previousButton = inflate.findViewById(de.talnolor.common.R.id.button_previous_item);
        bindVisibility(previousButton, this.viewModel.canGoPrevious);
        // The three buttons share one listener class and are told apart by mode 0, 1 and 2.
        previousButton.setOnClickListener(new OnboardingNavigationClickListener(this, 0));
        View nextButton = inflate.findViewById(de.talnolor.common.R.id.button_next_item);
        if (nextButton != null) {
            ViewBindings.bindVisibleOrGone(nextButton, this, this.viewModel.canGoNext);
        }
        if (nextButton != null) {
            ViewBindings.bindEnabled(nextButton, this, this.viewModel.nextEnabled);
        }
        nextButton.setOnClickListener(new OnboardingNavigationClickListener(this, 1));
        View closeButton = inflate.findViewById(de.talnolor.common.R.id.button_close);
        if (closeButton != null) {
            ViewBindings.bindVisibleOrGone(closeButton, this, this.viewModel.isLastPage);
        }
        closeButton.setOnClickListener(new OnboardingNavigationClickListener(this, 2));
        // Bound to the view lifecycle, so the pager stops following currentIndex once the view is
        // destroyed.
        this.viewModel.currentIndex.observe(getViewLifecycleOwner(), new BindingObserver(this, onboardingPagerAdapter));
        return inflate;
    }
}
