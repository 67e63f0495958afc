package app.connection.details;

/**
 * Exposes form and map expansion state, and collapses or expands the form.
 */
public interface PlannerStateSource {
    androidx.lifecycle.g0_2<Boolean> getFormExpanded();

    androidx.lifecycle.g0_2<Boolean> getMapExpanded();

    void collapseForm();

    void expandForm();
}
