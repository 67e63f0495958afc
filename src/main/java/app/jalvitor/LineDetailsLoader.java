/*
 * Fetches line details for one product as a no-argument Kotlin function. invoke builds a request
 * builder from configuration and client information. It then sends a line-details service request
 * with the product's line id and product id and parses the response into a ProductHolder. The
 * request completes within invoke, and the parsed holder is returned, or null when the network
 * request fails.
 */
package app.jalvitor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.Product;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.utils.AppUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.config.NetworkStatusException;
import app.config3.JourneyRequestBuilder;
import app.dataloader.HttpConnection;
import app.journey2.ProductHolder;
import app.parser.Holder;
import hci.HciCommunicator;
import hci.HciRequests;

public final class LineDetailsLoader extends Lambda implements Function0 {
    public final Context context;
    public final Product product;

    public LineDetailsLoader(Context context, Product product) {
        super(0);
        this.context = context;
        this.product = product;
    }

    @Override
    public Object invoke() {

        Context ctx = context;
        Resources res = ctx.getResources();
        JourneyRequestBuilder handler = new JourneyRequestBuilder(
                AppUtils.getHciVersion(),
                res.getString(R.string.haf_config_language_key3),
                HciRequests.createAuthConfig(),
                HciRequests.createServiceConfig(),
                HciRequests.createClientInfo(ctx), 3
        );

        // The builder's result mapper serves as the response parser and must be a Holder for this
        // cast to succeed.
        Holder parser = (Holder) handler.resultMapper;

        Product product = this.product;
        String lineId = product.getLineId();
        String pid = product.getId();
        // At least one of line id and product id must be non-empty; both are sent even when one of
        // them is empty.
        if (TextUtils.isEmpty(lineId) && TextUtils.isEmpty(pid)) {
            throw new IllegalArgumentException();
        }

        HCIServiceRequest_LineDetails hciDetails = new HCIServiceRequest_LineDetails();
        hciDetails.setReslvHimMsgs(true);
        hciDetails.setPid(pid);
        hciDetails.setLineId(lineId);

        HCIRequest hciRequest = handler.wrapInRequest(hciDetails, HCIServiceMethod.LINE_DETAILS);

        ProductHolder result = null;

        try {
            HciCommunicator communicator = new HciCommunicator(context);
            // HttpConnection throws NetworkStatusException undeclared (@SneakyThrows); this lets
            // the checked catch below compile
            if (false) {
                throw (NetworkStatusException) null;
            }
            // Parsing sits inside the try, but only NetworkStatusException is caught; other
            // exceptions propagate to the caller of invoke.
            result = parser.parse(communicator.executeRequest(new HttpConnection(ctx), hciRequest));
        } catch (NetworkStatusException e) {
            // a network failure yields no line details
        }

        return result;
    }
}
