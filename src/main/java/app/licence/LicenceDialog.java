/*
 * Loads an HTML list of licences from the raw resource named haf_dependencies and shows it in a
 * dialog as formatted, clickable text. showLicence gets the markup from loadLicenceText, converts
 * it with Html.fromHtml and passes the title and the Spanned text to ClickableTextDialog.
 */
package app.licence;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.format.ClickableTextDialog;
import app.format.StreamUtils;

import de.talnolor.common.R;

import java.io.IOException;
import java.io.InputStream;

public class LicenceDialog {

    public static CharSequence loadLicenceText(Context context) throws IOException {
        Resources resources = context.getResources();
        // The resource is looked up by name at run time, against the calling context's package;
        // getIdentifier returns 0 when no raw resource of that name exists.
        int resourceId = resources.getIdentifier(
                "haf_dependencies", "raw", context.getPackageName());
        String htmlSource;
        // Try-with-resources closes the stream even when reading fails, and an IOException from
        // reading goes to the caller.
        try (InputStream rawHtml = context.getResources().openRawResource(resourceId)) {
            htmlSource = StreamUtils.readToString(rawHtml);
        }
        return htmlSource;
    }

    public static void showLicence(final Context context) {
        try {
            String title = context.getResources().getString(R.string.haf_info_licence_info);
            String htmlSource = loadLicenceText(context).toString();
            // From API 24 (N) the two-argument overload with FROM_HTML_MODE_COMPACT is used; older
            // devices fall back to the deprecated one-argument form, which is why the warning is
            // suppressed.
            @SuppressWarnings("deprecation") Spanned html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(htmlSource, Html.FROM_HTML_MODE_COMPACT)
                    : Html.fromHtml(htmlSource);
            ClickableTextDialog.showClickableTextDialog(context, title, html);
        } catch (IOException e) {
            // A read failure is only logged, and no dialog appears.
            e.printStackTrace();
        }
    }
}
