package app.format;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.journey3.HciUtils;
import clientinfo.ClientInfoStore;
import clientinfo.ResultInfo;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import app.text.TextBuilders;

/**
 * Dialogs showing the version state of the app.
 */
public class VersionStateDialogs {

    /**
     * Shows the current version state if available and not lower than the given state.
     *
     * @param context      used for string translation and info loading
     * @param state        the minimal state
     * @param confirmedCmd the click listener if confirm button is clicked
     */
    public static void showVersionState(Context context, final ResultInfo.VersionState state, final DialogInterface.OnClickListener confirmedCmd) {
        // Loading the stored info and building the dialog both run on the UI thread, so callers
        // may invoke this from any thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResultInfo clientInfo = ClientInfoStore.loadClientInfo(context);
                // The dialog only shows when the stored state is equal to or above the given
                // minimum. Lower states are ignored without notice.
                if (clientInfo.getVersionState().compareTo(state) >= 0) {
                    String msg = clientInfo.getMessage();
                    if (clientInfo.getUrl() != null) {
                        // The URL is appended as a formatted link line after the message, and the
                        // whole text is rendered as HTML below.
                        msg = TextBuilders.from(msg).append(context.getString(R.string.haf_versionstate_link, clientInfo.getUrl()))
                                .toString();
                    }
                    final TextView layout = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_layout_versionstatus, null);
                    HciUtils.setHtmlText(layout, msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog cannot be cancelled, so it only closes through the positive
                    // button, which runs confirmedCmd.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.haf_versionstate_button, confirmedCmd);
                    builder.setTitle(R.string.haf_versionstate_title);
                    builder.setView(layout);
                    builder.show();
                }
            }
        });
    }
}
