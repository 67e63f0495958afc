/*
 * Abstract hook that leaves inflating a ViewStub to subclasses.
 */
package app.garteno;

import android.view.ViewStub;

public abstract class TariffStubInflater {

    public abstract void inflate(ViewStub stub);

}
