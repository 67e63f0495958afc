package androidx.databinding;

/**
 * The binding component of this app, written in place of the one the data-binding compiler
 * generates. The layouts use no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
