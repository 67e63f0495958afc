package app.journey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import de.talnolor.android.R;

/**
 * Shows the OpenID login layout; once it is shown the user is signed in through the sign-in
 * service (here its stand-in, openid.SignInStandIn), whose token the booking calls carry.
 */
public final class OpenIdLoginFragment extends ToolbarDialogFragment {
    public OpenIdLoginFragment() {
        setTitle(de.talnolor.common.R.string.haf_nav_title_login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view.
        return inflater.inflate(R.layout.haf_screen_openid_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openid.SignInStandIn.signIn(requireContext());
    }
}
