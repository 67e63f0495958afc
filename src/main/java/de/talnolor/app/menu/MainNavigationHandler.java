/*
 * Turns a menu tag into navigation. It records a tracking event that names the page the tag
 * belongs to, then relaunches the main TalnolorApp activity with the raw tag, which selects the
 * stack to show. performNavigation does the mapping and tracking. startStack, also reached through
 * performNavigationReset, builds and fires the Intent from the Activity given at construction.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.talnolor.tracking.Webbug;

import app.config.AppConfig;

/**
 * performs the navigation from main menu entries
 */
public class MainNavigationHandler implements NavigationHandler {

    /**
     * The action and extra keys that startStack puts on its Intent: EXTRA_STACK carries the tag
     * and EXTRA_DISABLE_STACK_RESET is always sent as false.
     */
    public static final String EXTRA_DISABLE_STACK_RESET = "EXTRA_DISABLE_STACK_RESET";
    public static final String EXTRA_STACK = "EXTRA_STACK";
    public static final String ACTION_SHOW_STACK = "ACTION_SHOW_STACK";

    /**
     * Serves as the package context for the Intent, as the starter of the activity and as the
     * target of overridePendingTransition.
     */
    public final Activity activity;

    public MainNavigationHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Performs the navigation to the stack identified by the passed tag.
     * @return true if navigation may continue and an Intent can be assigned to the menu entry, false if navigation
     * is already handled.
     */
    @Override
    public boolean performNavigation(Context context, String tag) {
        // A null tag is neither tracked nor navigated.
        if (tag == null) {
            return false;
        }

        // page is used only as the tracking parameter; startStack receives the original tag. For
        // example, "departure" is tracked as "wellalin", but "departure" is what travels in
        // EXTRA_STACK.
        String page;
        switch (tag) {
            case "connection":
                // When the MAP_PLANNER flag is absent it defaults to false, so "connection" is
                // tracked as "tripplanner".
                boolean useMapPlanner = AppConfig.instance.getBoolean("MAP_PLANNER", false);
                page = useMapPlanner ? "mapplanner" : "tripplanner";
                break;
            case "networkmaps":
                page = "networkmaps";
                break;
            case "departure":
                page = "wellalin";
                break;
            case "mobilitymap":
                page = "mobilitymap";
                break;
            case "info":
            case "vbn.info":
                page = "info";
                break;
            case "push":
                page = "pushcenter";
                break;
            case "trainsearch":
                page = "trainsearch";
                break;
            case "settings":
                page = "settings";
                break;
            case "tutorial":
                page = "tutorial";
                break;
            case "news":
                page = "news";
                break;
            case "faq":
                page = "faq";
                break;
            case "events":
                page = "events";
                break;
            case "saved_connections":
                page = "mytrips";
                break;
            case "livemap":
                page = "livemap";
                break;
            case "home":
                page = "homescreen";
                break;
            case "ticket_shop":
                page = "ticketshop";
                break;
            case "construction":
                page = "construction";
                break;
            case "ontime":
                page = "ontime";
                break;
            case "privacy":
                page = "privacy";
                break;
            // Unknown tags still reach startStack; their event is tracked with a null type.
            default:
                page = null;
                break;
        }

        Webbug.trackEvent("menu-item-pressed", new Webbug.Parameter("type", page));

        startStack(tag);
        // startStack has already launched the activity, so this path returns false too. No tag
        // makes the method return true.
        return false;

    }

    public final void startStack(String tag) {
        // CLEAR_TOP brings an existing TalnolorApp forward and finishes activities above it. The
        // stack tag travels as an extra, with stack reset left enabled.
        activity.startActivity(new Intent()
                .setClassName(activity, "de.talnolor.main.TalnolorApp")
                .setAction(ACTION_SHOW_STACK)
                .putExtra(EXTRA_STACK, tag)
                .putExtra(EXTRA_DISABLE_STACK_RESET, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        // Passing 0, 0 turns off the transition animation, in the same way as
        // FLAG_ACTIVITY_NO_ANIMATION above.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Launches the same Intent as performNavigation but sends no tracking event.
     */
    public void performNavigationReset(String tag) {
        startStack(tag);
    }
}
