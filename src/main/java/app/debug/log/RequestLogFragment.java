/*
 * Shows the request side of a log entry. Its LogDetailViewModel is taken from the host activity's
 * store, so it shares the instance that LogDetailsObserver fills. The fragment observes five
 * LiveData fields and writes each into a TextView looked up on demand. Observers are attached in
 * onViewCreated, after onCreateView has inflated the page, and the first getViewModel call needs
 * the fragment attached, because both providers call requireActivity.
 */
package app.debug.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import de.talnolor.android.R;

import app.format.ViewUtils;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class RequestLogFragment extends Fragment {

    /**
     * ViewModelLazy only resolves the model on first getValue, so creating it while the fragment
     * is still being constructed does not touch the activity yet.
     */
    public final Lazy viewModel = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(LogDetailViewModel.class),
            new ActivityViewModelStoreProvider(this),
            new ActivityViewModelFactoryProvider(this));
    public final Function0 requestHeadersView;
    public final Function0 requestHeadersLabelView;
    public final Function0 requestBodyView;
    public final Function0 requestUrlView;
    public final Function0 requestMethodView;
    public final Function0 requestTimeView;

    /**
     * Each view lookup runs on every use, so it finds the view of the current view tree. requireView
     * throws IllegalStateException if this happens before onCreateView has returned a view.
     */
    public RequestLogFragment() {
        this.requestHeadersView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_headers);
            }
        };
        this.requestHeadersLabelView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_headers_label);
            }
        };
        this.requestBodyView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_body);
            }
        };
        this.requestUrlView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_url);
            }
        };
        this.requestMethodView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_httpmethod);
            }
        };
        this.requestTimeView = new Function0() {
            @Override
            public Object invoke() {
                View view = RequestLogFragment.this.requireView();
                return view.<TextView> findViewById(de.talnolor.common.R.id.text_log_request_time);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.haf_log_details_request_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound to the view lifecycle owner, so they stop when the view is destroyed
        // and are registered again for the next view. Binding them to the fragment would leave
        // observers writing into views that no longer exist.
        getViewModel().debugText.observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence text) {
                // Null or empty text hides both the headers label and the headers text; for
                // example "" gives false, so both are hidden.
                boolean hasText = text != null && text.length() > 0;
                ViewUtils.setVisibleOrGone((TextView) requestHeadersLabelView.invoke(), hasText);
                ViewUtils.setVisibleOrGone((TextView) requestHeadersView.invoke(), hasText);

                // The view is looked up again here; a missing view is skipped instead of throwing.
                TextView textView = (TextView) requestHeadersView.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        // Request body text goes to the body view unchanged.
        getViewModel().bodyText.observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence text) {
                TextView textView = (TextView) requestBodyView.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        // Despite its name, requestHeadersText carries the request URL, so it goes to the URL
        // view.
        getViewModel().requestHeadersText.observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence text) {
                TextView textView = (TextView) requestUrlView.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        // requestText carries the HTTP method.
        getViewModel().requestText.observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence text) {
                TextView textView = (TextView) requestMethodView.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
        // errorText carries the entry's time, so it fills the time view.
        getViewModel().errorText.observe(getViewLifecycleOwner(), new Observer<CharSequence>() {
            @Override
            public void onChanged(CharSequence text) {
                TextView textView = (TextView) requestTimeView.invoke();
                if (textView != null) {
                    textView.setText(text);
                }
            }
        });
    }

    /**
     * Each call goes through the lazy; the first call creates or fetches the activity-scoped
     * model, and later calls return the same instance.
     */
    public final LogDetailViewModel getViewModel() {
        Lazy lazy = this.viewModel;
        return (LogDetailViewModel) lazy.getValue();
    }
}
