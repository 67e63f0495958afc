/*
 * Shows the response of the log entry held in the detail view model: response text or a decoded
 * image, plus the response headers, each pushed into the view by a LiveData observer. The view
 * model is resolved lazily from the activity's store and factory, so it shares one instance with
 * the activity and any other fragment that obtains LogDetailViewModel the same way. Views are
 * looked up afresh through the three provider lambdas on every update. Tapping the response text
 * offers the entry's stored response file to external apps through a chooser.
 */
package app.debug.log;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import de.talnolor.app.TalnolorFileProvider;

import requestlog.LogEntry;
import requestlog.LogSink;
import requestlog.RequestLogger;

import java.io.File;
import java.util.Map;

public final class LogDetailFragment extends Fragment {
    /**
     * Created on the first getValue call through the activity-scoped suppliers, so that call must
     * come while the fragment is attached.
     */
    public final kotlin.Lazy viewModel$delegate;
    /**
     * Each provider calls requireView, so invoking one before a view exists or after it is
     * destroyed throws IllegalStateException.
     */
    public final kotlin.jvm.functions.Function0 responseTextView$delegate = new ResponseTextViewProvider();
    public final kotlin.jvm.functions.Function0 responseHeadersView$delegate = new ResponseHeadersViewProvider();
    public final kotlin.jvm.functions.Function0 responseImageView$delegate = new ResponseImageViewProvider();

    public LogDetailFragment() {
        super();
        this.viewModel$delegate = new androidx.lifecycle.ViewModelLazy(
                kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LogDetailViewModel.class),
                new ActivityStoreSupplier(this),
                new ActivityFactorySupplier(this)
        );
    }

    private final class ResponseTextViewProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        ResponseTextViewProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (TextView) requireView().findViewById(de.talnolor.common.R.id.text_log_response);
        }
    }

    private final class ResponseHeadersViewProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        ResponseHeadersViewProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (TextView) requireView().findViewById(de.talnolor.common.R.id.text_log_response_headers);
        }
    }

    private final class ResponseImageViewProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        ResponseImageViewProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (ImageView) requireView().findViewById(de.talnolor.common.R.id.image_log_response);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(de.talnolor.android.R.layout.haf_log_details_response_page, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle, so they stop before requireView could fail;
        // the null checks only cover a layout lacking the id.
        this.getViewModel().responseText.observe(this.getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public final void onChanged(final CharSequence text) {
                final TextView textView = (TextView) responseTextView$delegate.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        // A null bitmap, which decodeByteArray yields for undecodable bytes, clears the image
        // view.
        this.getViewModel().bodyImage.observe(this.getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public final void onChanged(final Bitmap image) {
                final ImageView imageView = (ImageView) responseImageView$delegate.invoke();
                if (imageView != null) {
                    imageView.setImageBitmap(image);
                }
            }
        });
        this.getViewModel().responseHeaders.observe(this.getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public final void onChanged(final CharSequence text) {
                final TextView textView = (TextView) responseHeadersView$delegate.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        final TextView responseTextView = (TextView) this.responseTextView$delegate.invoke();
        if (responseTextView != null) {
            // Opens the stored response file of the selected entry in an external viewer
            responseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View it) {
                    // Nothing happens when no entry is selected or no stored response file is
                    // found for the entry's request id.
                    final LogDetailViewModel viewModel = getViewModel();
                    final Context context = requireContext();
                    final LogEntry entry = viewModel.selectedEntry;
                    if (entry != null) {
                        // The shared sink is cast to RequestLogger, so any other sink type throws
                        // ClassCastException here.
                        final RequestLogger logger = (RequestLogger) LogSink.instance;
                        final File responseFile = logger.findResponseFile(context, entry.requestId);
                        if (responseFile != null) {
                            final Intent intent = new Intent("android.intent.action.VIEW");
                            // The file is exposed as a FileProvider content URI because plain file
                            // URIs cannot be handed to other apps on current Android versions.
                            final Uri uriForFile = androidx.core.content.FileProvider.getUriForFile(context, TalnolorFileProvider.getAuthority(context), responseFile);
                            final Map<String, String> headers = entry.responseHeaders;
                            // With headers, the MIME type parsed from them lets the chooser offer
                            // matching viewers; without them only the URI is set and the receiver
                            // must infer the type.
                            if (headers != null) {
                                intent.setDataAndType(uriForFile, logger.parseMimeType(headers));
                            } else {
                                intent.setData(uriForFile);
                            }
                            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the
                            // content URI.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // With no app able to handle the intent, ActivityNotFoundException is
                            // swallowed and the tap does nothing.
                            try {
                                context.startActivity(Intent.createChooser(intent, "Open File"));
                            }
                            catch (ActivityNotFoundException ex) {}
                        }
                    }
                }
            });
        }
    }

    /**
     * The first call creates or fetches the instance from the activity's store.
     */
    public final LogDetailViewModel getViewModel() {
        return (LogDetailViewModel) this.viewModel$delegate.getValue();
    }
}
