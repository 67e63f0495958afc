/*
 * Fills the message list of a line information screen from loaded line details. As a one-argument
 * Kotlin function it takes a ProductHolder and builds a list adapter from the "LineInfo" message
 * group and the product. It also installs a MessageDetailClickListener, then posts a UiUpdateTask
 * for the screen.
 */
package app.jalvitor;

import app.config.ScreenEventHandler;
import app.journey.LineInfoScreen;
import app.journey2.ProductHolder;
import app.map4.UiUpdateTask;
import app.messages.MessageMappingRegistry;
import app.ui.details.MessageDetailClickListener;
import app.ui2.ViewListAdapter;

import de.talnolor.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LineInfoAdapterTask extends Lambda implements Function1 {
    public final ScreenEventHandler adapter;

    public LineInfoAdapterTask(ScreenEventHandler adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object result) {
        ProductHolder holder = (ProductHolder) result;
        LineInfoScreen screen = (LineInfoScreen) adapter.target;
        // A null holder, or one without a product, leaves the list untouched.
        if (holder != null && holder.getProduct() != null) {
            screen.messageList.setAdapter(new ViewListAdapter<>(screen.getContext(),
                    MessageMappingRegistry.getInstance(screen.getContext()).groups.get("LineInfo"), holder.getProduct()));
            screen.messageList.setOnItemClickListener(new MessageDetailClickListener(screen.getContext()));
        }
        // The UiUpdateTask is posted to the UI thread in both cases, even when no product arrived.
        AppUtils.runOnUiThread(new UiUpdateTask(screen, false));
        return Unit.INSTANCE;
    }
}
