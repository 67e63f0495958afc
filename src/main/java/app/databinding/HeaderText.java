package app.databinding;

/**
 * Text aus einer String-Ressource, optional mit Format-Argumenten.
 */
public final class HeaderText {

    public final int resId;
    /** Format-Argumente, oder null, wenn die Ressource unverändert verwendet wird. */
    public final Object[] args;

    public HeaderText(int resId) {
        this.resId = resId;
        this.args = null;
    }

    public HeaderText(int resId, Object... args) {
        this.resId = resId;
        this.args = args;
    }
}
