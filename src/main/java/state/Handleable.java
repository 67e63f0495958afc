/*
 * Base type with a one-way flag: after setHandled, isHandled stays true.
 */
package state;

public abstract class Handleable {
    public boolean handled;

    public boolean isHandled() {
        return handled;
    }
    public void setHandled() {
        this.handled = true;
    }
}
