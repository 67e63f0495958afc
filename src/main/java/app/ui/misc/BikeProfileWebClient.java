/*
 * Extends the pinning web view client so that, each time a page finishes loading, the bike height
 * profile progress indicator inside the held product line view is hidden once the base class has
 * handled the event.
 */
package app.ui.misc;

import android.content.Context;
import android.webkit.WebView;

import de.talnolor.common.R;
import de.talnolor.ui.view.ProductLineView;

import app.format.ViewUtils;
import webview.tls.PinningWebViewClient;

public class BikeProfileWebClient extends PinningWebViewClient {
    public final ProductLineView productLineView;

    public BikeProfileWebClient(ProductLineView productLineView, Context context) {
        super(context);
        this.productLineView = productLineView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ViewUtils.setVisible(this.productLineView.findViewById(R.id.progress_bike_height_profile), false);
    }
}
