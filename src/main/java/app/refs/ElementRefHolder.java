/*
 * ElementRef subclass holding one AppConfig.Handle, fixed once constructed; null accepted.
 */
package app.refs;

import base.ElementRef;

public final class ElementRefHolder extends ElementRef
{
    public final AppConfig.Handle target;

    public ElementRefHolder(AppConfig.Handle t) {
        super();
        this.target = t;
    }
}
