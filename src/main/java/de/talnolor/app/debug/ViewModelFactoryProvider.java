/*
 * Function0 that, when invoked, returns the activity's default ViewModelProvider.Factory, checked
 * to be non-null. LogDetailsActivity passes it to ViewModelLazy, so the factory is fetched only
 * when the view model is first needed.
 */
package de.talnolor.app.debug;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory defaultFactory = this.activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultFactory,"defaultViewModelProviderFactory");
        return defaultFactory;
    }

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
