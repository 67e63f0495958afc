/*
 * Handles a header stub by hiding it instead of inflating any layout into it.
 */
package app.garteno;

import android.view.ViewStub;

import app.format.ViewUtils;

public final class HiddenGarteNo extends TariffStubInflater {

    @Override
    public void inflate(ViewStub stub) {
        ViewUtils.setVisibleOrGone(stub, false);
    }
}
