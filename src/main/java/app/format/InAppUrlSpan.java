/*
 * A link span that opens inter-app URIs in the app's own WebViewActivity and leaves every other
 * URL to the standard URLSpan click handling. The CREATOR rebuilds a span from a Parcel through
 * the parcel constructor.
 */
package app.format;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.URLSpan;
import android.view.View;

import de.talnolor.app.WebViewActivity;

import app.journey3.HciUtils;

import org.jetbrains.annotations.NotNull;

public final class InAppUrlSpan extends URLSpan {

    public static Parcelable.Creator<?> CREATOR = new Parcelable.Creator<Object>() {

        @Override
        public InAppUrlSpan createFromParcel(Parcel source) {
            return new InAppUrlSpan(source);
        }

        @NotNull
        @Override
        public Object[] newArray(int size) {
            return new Object[size];
        }

    };

    @Override
    public void onClick(@NotNull View widget) {
        Uri uri = Uri.parse(getURL());
        Context context = widget.getContext();

        if (HciUtils.isInterAppUri(context, uri)) {
            // The inter-app URI is passed as the intent data, and the activity starts without a
            // transition animation.
            widget.getContext().startActivity(new Intent(widget.getContext(), WebViewActivity.class).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } else {
            super.onClick(widget);
        }
    }

    public InAppUrlSpan(Parcel src) {
        super(src);
    }

    public InAppUrlSpan(@NotNull String url) {
        super(url);
    }

}
