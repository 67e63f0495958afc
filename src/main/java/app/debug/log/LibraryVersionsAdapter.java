/*
 * Lists the app's licence text one line per row, leaving out every line that contains link markup.
 * The text is loaded and filtered once, in the constructor, so later changes to the text are not
 * picked up.
 */
package app.debug.log;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.LayoutResAdapter;
import app.licence.LicenceDialog;

public final class LibraryVersionsAdapter extends LayoutResAdapter {

    public final List<CharSequence> items;

    @Override
    public void bindView(View view, int position) {
        // Text is only set when the row view is a TextView; any other view is left unchanged.
        TextView textView = (TextView) (!(view instanceof TextView) ? null : view);
        if (textView != null) {
            textView.setText(this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public LibraryVersionsAdapter(Context context) {
        super(R.layout.haf_view_library_version);
        CharSequence loadLicenceText;
        try {
            loadLicenceText = LicenceDialog.loadLicenceText(context);
        } catch (IOException e) {
            // The licence text ships with the app, so a failed read is passed on unchecked.
            throw new UncheckedIOException(e);
        }

        // lines splits on CRLF, LF or CR, and keeps blank lines, which then become empty rows.
        Iterable lines = kotlin.text.StringsKt.lines(loadLicenceText);
        ArrayList filteredLines = new ArrayList();

        // Lines containing links are left out
        for (Object element : lines) {
            Object line = element;
            // The match is case-sensitive, so a line with "<A HREF" would be kept.
            if (!kotlin.text.StringsKt.contains((String) line, "<a href", false)) {
                filteredLines.add(line);
            }
        }

        this.items = filteredLines;
    }
}
