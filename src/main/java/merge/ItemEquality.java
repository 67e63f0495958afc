package merge;

/**
 * Tells whether two versions of an item have the same content.
 */
public abstract class ItemEquality {

    public abstract boolean sameProfile(Object l, Object r);
}
