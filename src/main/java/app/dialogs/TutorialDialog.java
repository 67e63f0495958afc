package app.dialogs;

import androidx.appcompat.app.AppCompatDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.ui.view.CirclePageIndicator;

/**
 * The tutorial, shown over the current screen from the menu, the settings, the more screen and
 * the startup task. It can be cancelled; the caller may set a dismiss listener before show().
 * Its pages are the texts of haf_tutorial_pages; the button goes to the next page and closes the
 * tutorial on the last one.
 */
public class TutorialDialog extends AppCompatDialog {

    public final String[] pages;
    public final ViewPager pager;
    public final Button nextButton;

    public TutorialDialog(Context context) {
        super(context, de.talnolor.android.R.style.HaConTheme_Dialog);
        setTitle(de.talnolor.common.R.string.haf_nav_title_tutorial);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(de.talnolor.android.R.layout.haf_dialog_tutorial);
        pages = context.getResources().getStringArray(de.talnolor.android.R.array.haf_tutorial_pages);
        pager = findViewById(de.talnolor.common.R.id.navigation_swipe);
        pager.setAdapter(new PageAdapter());
        ((CirclePageIndicator) findViewById(de.talnolor.common.R.id.navigation_page_indicator)).setViewPager(pager);
        nextButton = findViewById(de.talnolor.common.R.id.button_next_item);
        nextButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < pages.length - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                dismiss();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        updateButton();
    }

    /** The button reads "Next" before the last page and "Close" on it. */
    public void updateButton() {
        nextButton.setText(pager.getCurrentItem() < pages.length - 1
                ? de.talnolor.android.R.string.haf_tutorial_next : de.talnolor.android.R.string.haf_tutorial_close);
    }

    /** One text view per page. */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(pages[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(View view, Object page) {
            return view == page;
        }
    }
}
