/*
 * Kotlin one-argument callback whose action depends on the constructor that was used. Kind 0 opens
 * the map for the Location it receives through the DeepLinkHandler and then dismisses the dialog.
 * Kind 1 treats its argument as a ContainerSelection and fills the main slot with the details
 * screen and the details slot with the map screen.
 */
package app.widget;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.data.Location;

import app.config.ScreenSupplier;
import app.navigation.ContainerSelection;
import events.EventDetailsScreen;
import events.EventMapScreen;

public final class DelegatingFunction implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
	public final int kind;
	public final Object first;
	public final Object second;

	public DelegatingFunction(DeepLinkHandler owner, AlertDialog dialog) {
		this.kind = 0;
		this.first = owner;
		this.second = dialog;
	}

	public DelegatingFunction(EventDetailsScreen detailsScreen,
							  EventMapScreen mapScreen) {
		kind = 1;
		first = detailsScreen;
		second = mapScreen;
	}

	@Override
	public kotlin.Unit invoke(Object loc) {
		// Any kind other than 0 takes the second branch; the casts throw ClassCastException if the
		// argument's type does not match the kind.
		switch (kind) {
			case 0:
				DeepLinkHandler owner = (DeepLinkHandler) first;
				AlertDialog dialog = (AlertDialog) second;
				owner.openMap(null, (Location)loc);
				dialog.dismiss();
				return kotlin.Unit.INSTANCE;
			default:
			EventDetailsScreen detailsScreen = (EventDetailsScreen) first;
			EventMapScreen mapScreen = (EventMapScreen) second;
			ContainerSelection sel = (ContainerSelection) loc;
			sel.selectMain(new ScreenSupplier(detailsScreen));
			sel.selectDetails(new ScreenSupplier(mapScreen));
			return kotlin.Unit.INSTANCE;
		}
	}
}
