/*
 * A Firebase Provider that builds a new object on every get() call, in one of two ways fixed by
 * the constructor used. From a FirebaseApp and a Context it creates a DataCollectionConfigStorage
 * using the app's persistence key and Publisher. From a ComponentRuntime and a Component it runs
 * the component's factory against a RestrictedComponentContainer wrapping both.
 */
package app.maps.bridge;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.RestrictedComponentContainer;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.DataCollectionConfigStorage;

/**
 * kind records which constructor ran. get() casts source and target on that basis, so the pair must
 * match the kind.
 */
public final class InstanceProvider implements Provider {
    public final int kind;
    public final Object source;
    public final Object target;

    public InstanceProvider(FirebaseApp firebaseApp, Context context) {
        kind = 0;
        source = firebaseApp;
        target = context;
    }

    @Override
    public Object get() {
        // There is no caching: every call constructs a fresh instance.
        switch (kind) {
            case 0:
                {
                    FirebaseApp firebaseApp = (FirebaseApp) source;
                    Context context = (Context) target;
                    return new DataCollectionConfigStorage(context, firebaseApp.getPersistenceKey(), firebaseApp.get(Publisher.class));
                }
            // Any kind other than 0 lands here, and only the second constructor sets kind to 1.
            default:
                {
                    ComponentRuntime subject = (ComponentRuntime) source;
                    Component owner = (Component) target;
                    return owner.getFactory().create(new RestrictedComponentContainer(owner, subject));
                }
        }
    }

    public InstanceProvider(ComponentRuntime subject, Component owner) {
        kind = 1;
        source = subject;
        target = owner;
    }
}
