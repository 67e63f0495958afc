/*
 * FieldRef subclass holding one AppConfig.Options, fixed at construction; null accepted.
 */
package app.refs;

public final class FieldRefHolder extends base.FieldRef
{
    public final AppConfig.Options target;

    public FieldRefHolder(AppConfig.Options t) {
        super();
        this.target = t;
    }
}
