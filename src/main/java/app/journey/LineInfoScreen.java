/*
 * Shows status messages for one product line: a header showing the product and a message list.
 * onCreate builds the list adapter from the "LineInfo" message group before any view exists, so
 * onCreateView can attach it right away. onCreateView then posts a UI update task and starts
 * LineDetailsLoader for the product through AsyncTaskUtils. The loader's result goes to
 * LineInfoAdapterTask, which reaches the screen through a ScreenEventHandler bound to it.
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.config.ScreenEventHandler;
import app.format.AsyncTaskUtils;
import app.journey2.MessageHolder;
import app.map4.UiUpdateTask;
import app.messages.MessageMappingRegistry;
import app.model.ProductInfo;
import app.jalvitor.LineDetailsLoader;
import app.jalvitor.LineInfoAdapterTask;
import app.ui.details.MessageDetailClickListener;
import app.ui2.ViewListAdapter;
import de.talnolor.common.R;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.AppUtils;

public class LineInfoScreen extends ToolbarDialogFragment {

    public static final int NO_FLAGS = 0x0;

    public final ProductInfo product;

    public ViewListAdapter<MessageHolder> lineAdapter;
    public CustomListView messageList;
    public EmptyAdapterView loadingView;

    /**
     * @param product {@link ProductInfo}
     */
    public LineInfoScreen(ProductInfo product) {
        super();
        this.setTitle(R.string.haf_lineinfo_title_prefix);
        this.product = product;
        this.isReady = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageMappingRegistry mappingRegistry = MessageMappingRegistry.getInstance(getContext());
        // The adapter is created once per onCreate and kept across view recreation, so a rebuilt
        // list gets the same adapter.
        lineAdapter = new ViewListAdapter<>(getContext(), mappingRegistry.groups.get("LineInfo"), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_line_info, container, false);

        LineStatusLineView lineHeader = rootView.findViewById(R.id.line_status_head);
        if (lineHeader != null) {
            lineHeader.setProduct(this.product);
            // The next icon is GONE, so it is hidden and takes up no space.
            lineHeader.setNextIconVisibility(View.GONE);
        }

        messageList = rootView.findViewById(R.id.line_status_message_list);
        messageList.setAdapter(this.lineAdapter);
        // Tapping a message opens its details through MessageDetailClickListener.
        messageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
        loadingView = rootView.findViewById(R.id.line_status_loading_view);
        AppUtils.runOnUiThread(new UiUpdateTask(this, true));

        Context context = requireContext();
        ProductInfo product = this.product;
        ScreenEventHandler handler = new ScreenEventHandler(this);
        LineDetailsLoader task = new LineDetailsLoader(context, product);
        LineInfoAdapterTask adapterTask = new LineInfoAdapterTask(handler);
        // Every onCreateView starts a new load, so recreating the view reloads the messages.
        AsyncTaskUtils.executeAsync(task, adapterTask);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(getActivity(), "lineinfo");
    }

}
