/*
 * Defines the "openid_login" menu entry. Each createScreen call returns a new OpenIdLoginFragment.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import app.journey.OpenIdLoginFragment;

public final class OpenIdLogin extends DefaultStackNavigationAction {
    public static final OpenIdLogin INSTANCE = new OpenIdLogin();

    public OpenIdLogin() {
        // The icon resource is passed as 0, unlike the drawable ids the other entries use.
        super("openid_login", de.talnolor.common.R.string.haf_nav_title_login, 0);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new OpenIdLoginFragment();
    }
}
