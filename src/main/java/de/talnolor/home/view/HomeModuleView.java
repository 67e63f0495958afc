/*
 * Base for home-screen cards: a vertical LinearLayout with a card background, into which
 * subclasses inflate their content through inflateLayout. rootView stays null until inflateLayout
 * runs, so hideProgress must not be called before that. The class also holds the module's tracking
 * name, which trackPressed reports.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.ViewUtils;
import app.home.screen.ActiveStateCallback;
import app.journey2.DateTime;

import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;

public abstract class HomeModuleView extends LinearLayout implements ActiveStateCallback {

    public View rootView = null;
    public DateTime trackingListener;
    public String moduleTrackingName;

    public HomeModuleView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // This runs from the constructor, so a subclass override runs before the subclass's own
        // fields are initialized and must not depend on them.
        setBackgroundResource(getBackgroundResource());
    }

    public int getBackgroundResource() {
        return R.drawable.haf_background_card_home;
    }

    public void inflateLayout(int layout) {
        // With a root and attachToRoot true, inflate returns the root itself, so rootView is this
        // card and the inflated views become its children.
        rootView = LayoutInflater.from(getContext()).inflate(layout, this, true);
    }

    public void onModuleShown() {
    }

    /**
     * Called when the home screen's view is destroyed. Modules that hold on to view-bound
     * resources override it.
     */
    public void release() {
    }

    public void hideProgress() {
        // findViewById returns null when the layout has no progress view, and that null is what
        // ViewUtils.setVisible then receives.
        ViewUtils.setVisible(rootView.findViewById(R.id.home_module_progress), false);
    }

    public final void trackPressed() {
        Webbug.trackEvent("homescreen-module-pressed", new Webbug.Parameter("type", moduleTrackingName));
    }

    public void setCaption(CharSequence text) {
        TextView captionTextView = findViewById(R.id.home_module_caption_text);
        // A null text leaves the current caption as it is rather than clearing it, and a layout
        // without a caption view is skipped.
        if (captionTextView != null && text != null) {
            captionTextView.setText(text);
        }
    }

    public void setModuleTrackingName(String name) {
        this.moduleTrackingName = name;
    }
}
