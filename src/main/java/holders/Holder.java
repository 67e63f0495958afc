package holders;

/**
 * Shared instance of an R8-merged lambda class; the id tells which of the merged lambdas it is.
 */
public final class Holder {
    public final int id;

    public Holder(int id) {
        this.id = id;
    }
}
