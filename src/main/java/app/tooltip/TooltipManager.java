package app.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.tooltip.TooltipView;

import app.config.BaseConfig;
import app.contacts.ViewActionListener;

import java.util.Arrays;
import java.util.Objects;
import java.util.PriorityQueue;

/**
 * Manages a priority queue of tooltips that are drawn above the content of a window.
 * <p>
 * How often each tooltip was dismissed is counted in the default shared preferences.
 */

@SuppressWarnings("Convert2Diamond")
public class TooltipManager {

    /** Tooltips are drawn on top of visual content within this window. */
    public final Window window;

    public final Context context;

    public final TooltipConfig config;

    /**
     * The tooltip view that was shown last.
     * @see TooltipView
     */
    public TooltipView tooltipView;

    /**
     * window must be non-null. Its context serves resources, preferences and the window manager.
     */
    public TooltipManager(Window window, TooltipConfig config) {
        this.window = window;
        this.context = window.getContext();
        this.config = config;
    }

    /**
     * Pending tooltips, ordered by priority.
     */
    public final PriorityQueue<TooltipEntry> queue = new PriorityQueue<>();

    /**
     * True if a tooltip is shown.
     */
    public boolean visible;

    /**
     * If the tooltip with the given [key] is queued and currently shown,
     * it is counted as dismissed and the next tooltip is shown.
     * @see #markDismissed
     */
    public void dismissKey(String key) {
        // key must be non-null. Only the first queued entry with this key is considered. If that
        // entry is queued but not shown, it stays queued and is not counted.
        TooltipEntry dismissed = null;
        for (TooltipEntry tip : queue) {
            if (key.equals(tip.key)) {
                dismissed = tip;
                break;
            }
        }

        if (dismissed == null) {
            // key not found
            return;
        }

        if (tooltipView != null
            && key.equals(tooltipView.getTooltipKey())) {
            // close the tooltip that is currently shown on screen
            markDismissed(dismissed);
        }
    }

    public TooltipManager add(String key, int priority) {
        // type 1: text tooltip without a target
        return addEntry(key, 1, null, 0, null, priority);
    }


    /**
     * key must appear in the keys array. Its index selects from the parallel text and limit
     * arrays: a key at index 2 uses texts[2] and limits[2]. An unknown key throws
     * IllegalArgumentException. Adding a key twice queues two entries.
     */
    public final TooltipManager addEntry(String key, int type, @Nullable View target, int targetId, @Nullable String targetKey, int priority) {
        // Reference the tooltips based on the key but use parallel arrays
        // for the tooltips' texts maximum counts.
        Objects.requireNonNull(config);
        String[] keys = context.getResources().getStringArray(R.array.haf_tooltips_keys);
        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("Key not found: " + key);
        }

        // Only one target source is kept: a view wins over targetKey, and targetKey wins over
        // targetId. Type 1 gets the plain style, and any other type gets the targeted style.
        TooltipEntry entry;
        if (target != null) {
            entry = new TooltipEntry(key, textAt(index), countLimitAt(index), type, target, 0, null,
                    (type == 1)
                    ? de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip
                    : de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip_Targeted, priority);
        } else if (targetKey != null) {
            entry = new TooltipEntry(key, textAt(index), countLimitAt(index), type, null, 0, targetKey,
                    (type == 1)
                    ? de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip
                    : de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip_Targeted, priority);
        } else {
            entry = new TooltipEntry(key, textAt(index), countLimitAt(index), type, null, targetId,  null,
                    (type == 1)
                    ? de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip
                    : de.talnolor.android.tooltips.R.style.HaConTheme_Tooltip_Targeted, priority);
        }

        // Adding never shows anything. Call showNext for that.
        queue.add(entry);
        return this;
    }

    /**
     * Dismisses the tooltip view that was shown last, waiting until it is
     * attached to its window if needed, and marks no tooltip as shown.
     * @see #dismissKey
     */
    public void hideCurrent() {
        if (tooltipView != null) {
            TooltipView tip = tooltipView;
            if (tip.isAttachedToWindow()) {
                de.talnolor.tooltip.TooltipViews.dismiss(tip);
            } else {
                // Dismissal needs an attached view, so it waits for attach. The listener removes
                // itself.
                tip.addOnAttachStateChangeListener(new TooltipAttachListener(tip));
            }
        }
        visible = false;
    }

    /**
     * Resources are re-read on every call. An index past the array end throws
     * IllegalArgumentException.
     */
    public final int countLimitAt(int index) {
        Objects.requireNonNull(config);
        int[] maxCounts = context.getResources().getIntArray(R.array.haf_tooltips_count_limit);
        if (maxCounts.length <= index) {
            throw new IllegalArgumentException("No tooltip limit is set at index " + index);
        }
        return maxCounts[index];
    }

    /**
     * Same rules as countLimitAt, applied to the texts array.
     */
    public final String textAt(int index) {
        Objects.requireNonNull(config);
        String[] texts = context.getResources().getStringArray(R.array.haf_tooltips_texts);
        if (texts.length <= index) {
            throw new IllegalArgumentException("No tooltip text is set at index " + index);
        }
        return texts[index];
    }

    /**
     * Increment the count how often the tooltip was already shown,
     * remove it from the queue and show the next one.
     */
    public final void markDismissed(TooltipEntry tip) {
        // The counter key is "tooltip_" plus the entry key, e.g. "tooltip_a". apply updates the
        // in-memory value at once, so showNext below already sees the new count.
        final SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        int current = prefs.getInt("tooltip_" + tip.key, 0);
        prefs.edit().putInt("tooltip_" + tip.key, current + 1).apply();

        // visible must be false before showNext, which returns early while it is true.
        queue.remove(tip);
        visible = false;

        showNext(); // automatically show the next
    }

    /**
     * Show the first queued tooltip that has not reached its count limit and,
     * if it points at a target, whose target is visible and large enough.
     * Does nothing if a tooltip is already visible or if "TOOLTIPS_ENABLED"
     * is not set in the config.
     * @see #hideCurrent
     */
    public TooltipManager showNext() {
        if (!BaseConfig.instance.getBoolean("TOOLTIPS_ENABLED", false)) {
            return this;
        }
        if (visible) {
            return this;
        }

        // remove the previously shown tooltip view
        hideCurrent();

        TooltipEntry next = null;

        // show the first tooltip that has not reached its count limit
        TooltipEntry[] ordered = queue.toArray(new TooltipEntry[0]);
        Arrays.sort(ordered, queue.comparator());
        for (TooltipEntry tooltip : ordered) {
            // A tooltip with maxShows 0 is never shown. With maxShows 3 it stops after the third
            // dismissal. Skipped entries stay queued.
            if (PreferenceManager.getDefaultSharedPreferences(window.getContext())
                    .getInt("tooltip_" + tooltip.key, 0) < tooltip.maxShows) {

                boolean check = true;

                // type 2: tooltip pointing at a target view
                if (tooltip.type == 2) {
                    // Type 2 needs a visible target at least minPixel in both width and height.
                    int minPixel = window.getContext().getResources().getDimensionPixelSize(de.talnolor.android.tooltips.R.dimen.tooltip_target_min_size);
                    Rect globalVisibleRect = new Rect();

                    // This local shadows the field, so the field is unchanged here.
                    boolean visible = tooltip.isTargetVisible(window, globalVisibleRect);

                    if (!visible || globalVisibleRect.height() < minPixel || globalVisibleRect.width() < minPixel) {
                        check = false;
                    }
                }

                if (check) {
                    next = tooltip;
                    break;
                }
            }
        }

        // If nothing qualifies, visible stays false and no window is added.
        if (next == null) {
            return this;
        }
        Window root = this.window;

        // The entry's style theme drives the inflated layout and the pointer attributes read
        // below.
        final Context ctx = new ContextThemeWrapper(window.getContext(), next.styleRes);
        de.talnolor.tooltip.TooltipView floatWindow = (TooltipView) LayoutInflater.from(ctx)
                .inflate(de.talnolor.android.tooltips.R.layout.tooltip_text, null);

        floatWindow.setTooltipKey(next.key);
        floatWindow.setOnResidualEventsListener(new de.talnolor.tooltip.ResidualEventsListener(root));

        // set text
        TextView textView = floatWindow.findViewById(de.talnolor.android.tooltips.R.id.tooltip_text);
        textView.setText(next.text);

        // The target is measured again. If it is no longer visible, the tooltip shows without
        // target, dimmer or pointer.
        if (next.type == 2) {
            final Rect globalVisibleRect = new Rect();

            // set target
            boolean visible = next.isTargetVisible(root, globalVisibleRect);
            if (visible) {
                floatWindow.setTarget(globalVisibleRect);

                // set Dimmer
                TooltipDimmer dimmer = new TooltipDimmer();
                dimmer.clearPaint = new Paint();
                dimmer.clearPaint.setColor(ctx.getResources().getColor(de.talnolor.android.tooltips.R.color.haf_transparent));
                dimmer.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                dimmer.overlayColor = ctx.getResources().getColor(de.talnolor.android.tooltips.R.color.haf_tooltip_overlay);
                dimmer.cornerRadius = ctx.getResources().getDimension(de.talnolor.android.tooltips.R.dimen.haf_tiny);
                dimmer.strokeWidth = ctx.getResources().getDimension(de.talnolor.android.tooltips.R.dimen.haf_medium);

                floatWindow.setDimmer(dimmer);

                // set Pointer
                TooltipPointer pointer = new TooltipPointer();
                pointer.fill = new Paint(Paint.ANTI_ALIAS_FLAG);

                // The attribute order fixes indices 0, 1 and 2 below. A missing attribute yields
                // 0.
                TypedArray typedArray = ctx.getTheme()
                        .obtainStyledAttributes(new int[]{
                                de.talnolor.android.tooltips.R.attr.tooltipPointerFillColor,
                                de.talnolor.android.tooltips.R.attr.tooltipPointerWidth,
                                de.talnolor.android.tooltips.R.attr.tooltipPointerHeight});

                try {
                    pointer.fill.setColor(typedArray.getColor(0, 0));
                    pointer.arrowWidth = typedArray.getDimension(1, 0);
                    pointer.arrowHeight = typedArray.getDimension(2, 0);
                } finally {
                    typedArray.recycle();
                }
                pointer.fill.setStyle(Paint.Style.FILL);

                floatWindow.setPointer(pointer);
            }
        }

        // The style resource also serves as the window animation style.
        int animRes = next.styleRes;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle(de.talnolor.tooltip.TooltipViews.class.getName());
        params.packageName = ctx.getPackageName();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL; // panel above the application window
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The panel is full-screen and translucent. On Android P and later it also extends into
        // short-edge cutouts.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = animRes;
        // A panel needs its parent's token. The token is null while the decor view is detached,
        // and addView then fails.
        params.token = root.getDecorView().getWindowToken();

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.addView(floatWindow, params);
        } else {
            throw new IllegalStateException("WindowManager is not available");
        }

        // Set only after addView succeeds, so hideCurrent dismisses this view next.
        tooltipView = floatWindow;
        visible = true;

        // set onClick listener on "close" button
        floatWindow.findViewById(de.talnolor.android.tooltips.R.id.tooltip_close_button)
                .setOnClickListener(new ViewActionListener(this, next));

        return this;
    }

}
