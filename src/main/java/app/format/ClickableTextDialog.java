/*
 * Shows a modal dialog whose text reacts to taps on links. It inflates a layout holding a single
 * TextView, puts the given text into it, attaches LinkMovementMethod so link spans receive clicks,
 * and offers one back button that closes the dialog.
 */
package app.format;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

public class ClickableTextDialog {

    // Dialog mit LinkMovementMethod, damit z.B. Links geöffnet werden können
    @SuppressLint("InflateParams")
    public static void showClickableTextDialog(Context context, CharSequence title, CharSequence text) {
        // Inflated without a parent because the AlertDialog supplies the container; this is why
        // the lint warning is suppressed.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.haf_dialog_clickable_text, null);
        TextView tv = layout.findViewById(R.id.clickable_textview_dialog);
        tv.setText(text);
        // Without this, link spans in the text are drawn but taps on them do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setTitle(title);
        builder.setNegativeButton(R.string.haf_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
