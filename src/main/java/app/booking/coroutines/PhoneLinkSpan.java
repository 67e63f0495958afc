/*
 * Clickable text span that opens the phone dialer prefilled with a number, but only when
 * AppUtils.isSMSAvailable reports true for the formatter's context. Otherwise a click does
 * nothing. The constructor keeps only the formatter and the number.
 */
package app.booking.coroutines;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import de.talnolor.utils.AppUtils;
import app.text.TextBuilders;

public final class PhoneLinkSpan extends ClickableSpan {
    public final PriceFormatter context;
    public final String phoneNumber;

    public PhoneLinkSpan(String text, PriceFormatter context, kotlin.jvm.internal.Ref.ObjectRef linkStartEnd, String phoneNumber) {
        super();
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public void onClick(View widget) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widget, "widget");
        if (AppUtils.isSMSAvailable(PhoneLinkSpan.this.context.context)) {
            Context appContext = PhoneLinkSpan.this.context.context;
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(TextBuilders.from("tel:").append(PhoneLinkSpan.this.phoneNumber).toString()));
            // NEW_TASK is needed because the context may not be an activity. EXCLUDE_FROM_RECENTS
            // keeps the dialer out of the recent apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
        }

    }
}
