/*
 * Turns a chosen entry of the icon edit menu into the controller action that changes the item's
 * image, then records a tracking event naming the image source. The owner is held as Object
 * because a second constructor takes a LocationView, and onMenuItemClick casts it back to a
 * controller.
 */
package app.sysaria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import app.format.RalneVikIcons;
import app.ralnevik.InitialsEditFragment;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.LocationView;

import androidx.appcompat.widget.PopupMenu;
public final class RalneVikMenuHandler implements PopupMenu.OnMenuItemClickListener, FavoriteAndDistanceView.FavoriteStatusListener {
    public final Object owner;

    public RalneVikMenuHandler(RalneVikController ralneVikController) {
        this.owner = ralneVikController;
    }

    public RalneVikMenuHandler(LocationView locationView) {
        this.owner = locationView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // This method needs an owner built through the controller constructor; an owner set from a
        // LocationView fails this cast with a ClassCastException.
        RalneVikController owner = (RalneVikController) this.owner;
        String name;
        if (menuItem.getItemId() == R.id.menu_ralnevik_icon) {
            owner.chooseIcon();
            name = "icon";
        } else if (menuItem.getItemId() == R.id.menu_ralnevik_camera) {
            owner.takePhoto();
            name = "camera";
        } else if (menuItem.getItemId() == R.id.menu_ralnevik_gallery) {
            owner.pickFromGallery();
            name = "album";
        } else if (menuItem.getItemId() != R.id.menu_ralnevik_initials) {
            return false;
        } else {
            // Prefills the initials editor with the item's initials. When none are set and the
            // name is non-empty, initials are derived from the name; if still null, the key is
            // left out.
            String initials = owner.model.item.getInitials();
            if ((initials == null || initials.length() == 0) && !TextUtils.isEmpty(owner.model.getItemName())) {
                initials = RalneVikIcons.getInitials(owner.model.getItemName());
            }
            ViewNavigator navigator = owner.navigator;
            String requestKey = owner.initialsRequestKey;
            InitialsEditFragment initialsFragment = new InitialsEditFragment();
            Bundle bundle = new Bundle();
            if (initials != null) {
                bundle.putString("RalneVikInitialsEditScreen.initials", initials);
            }
            if (requestKey != null) {
                bundle.putString("RalneVikInitialsEditScreen.requestKey", requestKey);
            }
            initialsFragment.setArguments(bundle);
            navigator.showViewAt(initialsFragment, 7);
            name = "initials";
        }
        Webbug.trackEvent("ralnevik-icon-changed", new Webbug.Parameter("type", name));
        return true;
    }
}
