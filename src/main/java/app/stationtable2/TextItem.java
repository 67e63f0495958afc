/*
 * Table row that shows a fixed piece of text in the station table text layout.
 */
package app.stationtable2;

import de.talnolor.android.stationtable.R;

public class TextItem implements StationRow {
    public final CharSequence text;

    public TextItem(CharSequence text) {
        this.text = text;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_text;
    }
}
