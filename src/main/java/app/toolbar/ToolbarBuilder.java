/*
 * Builds a Toolbar from a layout, with a back button, a title and extra views, and uses it as the
 * custom title of AlertDialogs. Callers set the title and views fields, then call buildToolbar.
 * createDialog wires a DismissClickListener so that the back button closes the dialog;
 * BackClickListener sends back clicks to a ToolbarDialogFragment's goBack.
 */
package app.toolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import de.talnolor.android.screennavigation.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.ToolbarDialogFragment;

public class ToolbarBuilder {

    public LayoutInflater inflater;
    public View.OnClickListener clickListener;

    public CharSequence title;
    /**
     * These are added to the toolbar in list order during buildToolbar; views added after that
     * call do not appear.
     */
    public List<View> views = new ArrayList<>();
    public Toolbar toolbar;

    public ToolbarBuilder(Context context, View.OnClickListener onClick) {
        inflater = LayoutInflater.from(context);
        clickListener = onClick;
    }

    public ViewGroup buildToolbar() {
        // Inflated with no parent; each call creates a new toolbar and replaces the stored
        // reference.
        toolbar = (Toolbar) inflater.inflate(R.layout.haf_app_toolbar, null);

        // The back button gets the back string as its accessibility description, and its clicks go
        // to the listener given to the constructor.
        toolbar.setNavigationContentDescription(R.string.haf_back);
        toolbar.setNavigationOnClickListener(clickListener);

        // The title is read at build time, so later changes to the field have no effect on this
        // toolbar.
        toolbar.setTitle(title);

        for (View view : views) {
            toolbar.addView(view);
        }

        return toolbar;
    }

    public static AlertDialog createDialog(
            AlertDialog.Builder builder,
            String title) {

        // The listener is created before the dialog exists. It receives the dialog only after
        // builder.create() returns, and it needs that dialog before the first click.
        DismissClickListener clickListener = new DismissClickListener();
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(
                builder.getContext(), clickListener);
        toolbarBuilder.title = title;
        ViewGroup toolbar = toolbarBuilder.buildToolbar();
        // The toolbar takes the place of the dialog's standard title area.
        builder.setCustomTitle(toolbar);

        AlertDialog dialog = builder.create();
        // The dialog is returned without being shown, so the caller must show it.
        clickListener.dialog = dialog;

        return dialog;
    }

    public static class DismissClickListener implements View.OnClickListener {
        public DialogInterface dialog;

        @Override
        public void onClick(View view) {
            // Closes the dialog that createDialog assigned.
            dialog.dismiss();
        }
    }

    public static class BackClickListener implements View.OnClickListener {
        public ToolbarDialogFragment fragment;

        public BackClickListener(ToolbarDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // Passes the back click on to the fragment given to the constructor.
            fragment.goBack();
        }

    }
}
