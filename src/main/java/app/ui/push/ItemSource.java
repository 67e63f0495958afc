package app.ui.push;

/** Quelle der Items einer {@link ItemGroup}. */
public interface ItemSource<T> {
}
