/*
 * Turns the side drawer definition, run against a NavigationMenuBuilder, into concrete menu
 * entries or a tag-to-title map. Both methods create a fresh builder, let MenuConfigKt.sideDrawer
 * fill it, and walk its items in order. getEntries maps each action, headline and divider builder
 * to its entry type, while getTitles keeps only actions.
 */
package de.talnolor.app.menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.talnolor.app.menu.entries.DefaultEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Creates the entries of the side drawer from the definition in MenuConfig.kt.
 */
public final class SideDrawerBuilder {

    /**
     * Private constructor, so no instances can be created outside this class.
     */
    private SideDrawerBuilder() {
    }

    /**
     * Builds new entries on every call, in the order of the sideDrawer config. Actions with a badge
     * become marker entries, which start without badge and highlight.
     */
    public static List<NavigationMenuEntry> getEntries(Context context) {
        // A new builder per call means the config runs again each time and nothing is cached
        // between calls.
        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.sideDrawer(builder);

        List<NavigationMenuEntry> entries = new ArrayList<>();
        for (NavigationMenuBuilder.BaseEntryBuilder entryBuilder : builder.getItems()) {
            // Builder items of any other kind produce no entry and are dropped.
            if (entryBuilder instanceof NavigationMenuBuilder.ActionBuilder) {
                NavigationMenuBuilder.ActionBuilder actionEntry = (NavigationMenuBuilder.ActionBuilder) entryBuilder;
                // MarkerEntry is the type PushEntryUpdater replaces with badge or highlight state,
                // so actions without a badge never react to push messages.
                if (actionEntry.getAction().getHasBadge()) {
                    entries.add(new MarkerEntry(actionEntry.getTag(), actionEntry.getPriority(), actionEntry.getBackground(),
                            actionEntry.requireTitle(), actionEntry.getTextColor(), actionEntry.getIcon(), null,
                            actionEntry.getClickable(), MarkerEntry.BADGE_OFF, false));
                } else {
                    entries.add(new DefaultEntry(actionEntry.getTag(), actionEntry.getPriority(), actionEntry.getBackground(),
                            actionEntry.requireTitle(), actionEntry.getTextColor(), actionEntry.getIcon(), null,
                            actionEntry.getClickable()));
                }
            } else if (entryBuilder instanceof NavigationMenuBuilder.HeadlineBuilder) {
                NavigationMenuBuilder.HeadlineBuilder headline = (NavigationMenuBuilder.HeadlineBuilder) entryBuilder;
                entries.add(new HeadlineEntry(headline.getTag(), headline.getPriority(), headline.getBackground(),
                        headline.requireTitle(), headline.getTextColor()));
            } else if (entryBuilder instanceof NavigationMenuBuilder.DividerBuilder) {
                // A divider takes only the tag and priority of the base builder; it has no title,
                // color or icon.
                entries.add(new DividerLineEntry(entryBuilder.getTag(), entryBuilder.getPriority(), 0));
            }
        }
        return entries;
    }

    /**
     * @return the title resource of each action in the side drawer, by the action's tag
     */
    public static Map<String, Integer> getTitles() {
        NavigationMenuBuilder builder = new NavigationMenuBuilder();
        MenuConfigKt.sideDrawer(builder);

        Map<String, Integer> titles = new HashMap<>();
        for (NavigationMenuBuilder.BaseEntryBuilder entryBuilder : builder.getItems()) {
            if (entryBuilder instanceof NavigationMenuBuilder.ActionBuilder) {
                NavigationMenuBuilder.ActionBuilder actionEntry = (NavigationMenuBuilder.ActionBuilder) entryBuilder;
                // Headlines and dividers are skipped. Two actions with the same tag keep the title
                // of the later one, since put overwrites the earlier value.
                titles.put(actionEntry.getTag(), actionEntry.getTitle());
            }
        }
        return titles;
    }
}
