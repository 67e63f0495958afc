/*
 * PriceFactory subclass that holds one ConnectionInfo, fixed at construction and never reassigned.
 */
package app.refs;

import base.PriceFactory;

// 继承 PriceFactory
public final class ClassRefHolder extends PriceFactory
{

    public final ConnectionInfo target;

    public ClassRefHolder(ConnectionInfo t) {
        super();
        this.target = t;
    }
}
