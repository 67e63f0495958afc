/*
 * Zero-argument Kotlin function that returns the fragment it was built with; NewsFeedFragment uses
 * it as the owner producer for StoreOwnerProvider.
 */
package app.news;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    @Override
    public final Object invoke() {
        return this.fragment;
    }

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
