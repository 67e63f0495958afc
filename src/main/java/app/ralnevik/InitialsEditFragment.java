/*
 * Edit screen for an item's initials. The starting text comes from arguments, and an
 * InitialsPreviewModel turns it into a live text value and a preview drawable. The preview image
 * and the edit field are bound to those. The keyboard is shown on start and hidden on pause. When
 * the fragment is destroyed with non-empty text, the text is sent back through
 * FragmentResultManager under the request key taken from arguments.
 */
package app.ralnevik;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import app.binding.BindingFragment;

import app.databinding.ViewBindings;

import app.sysaria.InitialsPreviewModel;

public class InitialsEditFragment extends BindingFragment {

    public static final int DEFAULT_MODE = 0;
    public String requestKey;
    public View rootView;
    public InitialsPreviewModel viewModel;

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to an empty string, so a missing argument starts the editor blank rather than
        // null.
        String initials = requireArguments().getString("RalneVikInitialsEditScreen.initials", "");
        viewModel = new InitialsPreviewModel(requireContext(), initials);
        requestKey = requireArguments().getString("RalneVikInitialsEditScreen.requestKey");

        setTitle(R.string.haf_ralnevik_image_option_initials);
        isReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_initials_edit, container, false);

        ImageView imageView = rootView.findViewById(R.id.image_ralnevik_icon);
        LiveData<Drawable> viewDrawable = viewModel.drawable;
        if (imageView != null) {
            ViewBindings.bindDrawable(imageView, this, viewDrawable);
        }

        EditText mTextView = rootView.findViewById(R.id.text_ralnevik_name);
        MutableLiveData<String> viewText = viewModel.text;
        if (mTextView != null) {
            ViewBindings.bindEditText(mTextView, this, viewText);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Empty text dispatches no result, so the caller keeps its previous initials. The result
        // is sent before super.onDestroy.
        if (viewModel != null && viewModel.getText().length() > 0) {
            FragmentResultManager manager = FragmentResultManager.instance;
            String s = requestKey;
            InitialsPreviewModel model = viewModel;
            String common_text = model.getText();
            Bundle bundle = new Bundle();
            if (common_text != null) {
                bundle.putString("RalneVikInitialsEditScreen.initials", common_text);
            }
            // Delivered under requestKey with the initials stored under the same key name used for
            // the input argument.
            manager.dispatchResult(s, bundle);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus moves to the root before the keyboard is shown. This needs rootView from
        // onCreateView, which runs before onStart.
        rootView.requestFocus();
        AppUtils.showKeyboard(requireContext(), rootView);
    }

    public interface InitialsListener {
        void onResult(String initials);
    }
}
