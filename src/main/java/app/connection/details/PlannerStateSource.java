/*
 * Exposes form and map expansion as observable flags, plus commands to collapse or expand the
 * form.
 */
package app.connection.details;

public interface PlannerStateSource {
    androidx.lifecycle.MutableLiveData<Boolean> getFormExpanded();

    androidx.lifecycle.MutableLiveData<Boolean> getMapExpanded();

    void collapseForm();

    void expandForm();
}
