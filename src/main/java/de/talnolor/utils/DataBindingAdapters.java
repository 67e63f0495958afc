/*
 * Data-binding adapters that let layouts set a TextView's text style and feed HTML through the
 * htmlText attribute. Binding picks the overload by view type: the WebView overload loads the HTML
 * itself, and the TextView overload delegates to HciUtils.
 */
package de.talnolor.utils;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import app.journey3.HciUtils;

public class DataBindingAdapters {

    @BindingAdapter("android:textStyle")
    public static void setTextStyle(TextView textView, int textStyle) {
        textView.setTypeface(null, textStyle);
    }

    @BindingAdapter("htmlText")
    public static void setHtmlText(WebView webView, String content) {
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @BindingAdapter("htmlText")
    public static void setHtmlText(TextView textView, String content) {
        HciUtils.setHtmlText(textView, content);
    }

}
