/*
 * Menu entry that launches the QR code scanner activity in simple mode instead of pushing a
 * screen. The work happens directly in execute, so nothing is enqueued on the navigation and the
 * scanner's result goes back to the calling activity.
 */
package de.talnolor.app.menu.navigationactions;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.android.QrScannerMode;

import de.talnolor.app.ViewNavigator;

import de.talnolor.common.R;

public final class DepartureQR extends DefaultNavigationAction {
    public static final DepartureQR INSTANCE = new DepartureQR();

    public DepartureQR() {
        super("departure_qrcode", R.string.haf_nav_title_qr, de.talnolor.android.R.drawable.haf_menu_qr);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        // setPackage limits the implicit "de.talnolor.actions.QRCODE" action to this app's own
        // components, so no other app's handler is chosen.
        Intent qrCodeIntent = new Intent("de.talnolor.actions.QRCODE")
                .setPackage(activity.getPackageName())
                .putExtra("de.talnolor.extras.QR_SCANNER_MODE", QrScannerMode.SIMPLE);
        Intrinsics.checkNotNullExpressionValue(qrCodeIntent, "Intent(QrCodeScanner.ACT\u2026rCodeScanner.Mode.SIMPLE)");
        // The scanner's result returns to this activity's result callback under request code 999,
        // and the handler there has to match that code.
        activity.startActivityForResult(qrCodeIntent, 999);
    }
}
