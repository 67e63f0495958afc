/*
 * Info entry with three outcomes, chosen in execute. When the URL_INFO setting is "NO" or absent,
 * it assembles an imprint text in place and shows it in a clickable text dialog. Otherwise it
 * either shows the imprint fragment directly or pushes InfoStack, whose populate enqueues
 * InfoStackNavigationConfig on the bottom stack. The menu path calls the two-argument execute,
 * which passes openImpressum as false, so only callers of the three-argument form reach the direct
 * imprint fragment.
 */
package de.talnolor.app.menu.navigationactions;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import androidx.activity.ComponentActivity;

import app.config.AppConfig;

import app.format.ClickableTextDialog;
import app.format.ImprintFragmentFactory;
import app.format.RunnableSpan;

import app.velnono.ActionTask;

import app.navigation.ScreenPage;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.util.List;

import brirovex.BriroVexUtils;


import androidx.fragment.app.FragmentActivity;

public final class Info extends DefaultNavigationAction {
    public static final Info INSTANCE = new Info();

    public Info() {
        super("info", R.string.haf_nav_title_imprint, de.talnolor.android.R.drawable.haf_menu_impressum);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        execute(activity, screenNavigation, false);
    }

    public final void execute(ComponentActivity activity, ViewNavigator screenNavigation, boolean openImpressum) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");

        // With the default "NO", a missing setting takes the dialog branch just as an explicit
        // "NO" does.
        String data = AppConfig.instance.settings.getString("URL_INFO", "NO");
        if (Intrinsics.areEqual(data, "NO")) {
            Resources res = activity.getResources();

            SpannableStringBuilder fullText = new SpannableStringBuilder();
            String develop = AppUtils.getDevelopInfo();

            // Sections are separated by blank lines. The develop info gets its separator only when
            // it is non-empty, so with empty develop info the text runs from the blank line after
            // the version string straight into the liability text.
            fullText.append(AppUtils.getVersionLabel())
                    .append("\n\n")
                    .append(res.getString(R.string.haf_info_version))
                    .append(" ")
                    .append(AppUtils.getVersionString(true))
                    .append("\n\n")
                    .append(develop)
                    .append(TextUtils.isEmpty(develop) ? "" : "\n\n")
                    .append(res.getString(R.string.haf_info_liability))
                    .append("\n\n")
                    .append(res.getString(de.talnolor.android.R.string.haf_info_copyright, AppUtils.getBuildYear()))
                    .append("\n\n");

            List<Pair<String, String>> planList = BriroVexUtils.getMissingPlanInfo(activity);
            // A null list adds no plan section. Each pair becomes "first:\nsecond\n\n"; for
            // example, ("A", "B") adds "A:\nB\n\n".
            if (planList != null) {
                StringBuilder plainTextBuilder = new StringBuilder();
                for (Pair<String, String> entry : planList) {
                    plainTextBuilder.append(entry.first).append(":\n").append(entry.second).append("\n\n");
                }
                fullText.append(plainTextBuilder.toString());
            }
            // data is reused to hold the licence string; the URL_INFO value is no longer needed in
            // this branch.
            data = res.getString(de.talnolor.android.R.string.haf_info_licence_info);
            final ActionTask actionTask = new ActionTask(activity);
            SpannableString licenseText = SpannableString.valueOf(data);
            // The RunnableSpan wrapping the ActionTask covers the whole licence string, from index
            // 0 to its length, so the entire licence text is a single click target.
            licenseText.setSpan(new RunnableSpan(actionTask), 0, licenseText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(licenseText);

            ClickableTextDialog.showClickableTextDialog(activity, activity.getResources().getString(R.string.haf_nav_title_imprint), fullText);
        } else if (openImpressum) {
            // Shown through showViewAt with 7, the same value KidsFavorites passes, instead of
            // being pushed as a page.
            screenNavigation.showViewAt(ImprintFragmentFactory.createImprintFragment(activity), 7);
        } else {
            screenNavigation.pushState(InfoStack.INSTANCE);
        }
    }

    /**
     * ScreenPage pushed by execute. Its populate enqueues InfoStackNavigationConfig on the bottom
     * stack.
     */
    public static final class InfoStack implements ScreenPage {
        public static final InfoStack INSTANCE = new InfoStack();
        /**
         * Copied from the Info singleton, so the pushed page carries the same tag, "info", as the
         * menu entry.
         */
        public static final String tag = Info.INSTANCE.getTag();

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public void populate(FragmentActivity activity, ScreenNavigation screenNavigation) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
            screenNavigation.enqueueOperation("bottom", new InfoStackNavigationConfig(activity));
        }
    }
}
