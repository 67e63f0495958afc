/*
 * MethodRef subclass holding one AppConfig.Config; the constructor stores it unchecked.
 */
package app.refs;

public final class MethodRefHolder extends base.MethodRef
{
    public final AppConfig.Config target;

    public MethodRefHolder(AppConfig.Config t) {
        super();
        this.target = t;
    }
}
