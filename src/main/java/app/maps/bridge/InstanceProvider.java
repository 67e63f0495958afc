package app.maps.bridge;

import android.content.Context;

/**
 * kind records which constructor ran. a() casts source and target on that basis, so the pair must
 * match the kind.
 */
public final class InstanceProvider implements z4.b_2 {
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Sets kind 0, with source being the app and target the context.
     */
    public InstanceProvider(com.google.firebase.a_2 firebaseApp, Context context) {
        kind = 0;
        source = firebaseApp;
        target = context;
    }

    @Override
    public Object a() {
        switch (kind) {
            case 0:
                {
                    com.google.firebase.a_2 firebaseApp = (com.google.firebase.a_2) source;
                    Context context = (Context) target;
                    return new e5.a_2(context, firebaseApp.c(), firebaseApp.d.a(v4.c_2.class));
                }
            default:
                {
                    q4.i_2 subject = (q4.i_2) source;
                    q4.c_2 owner = (q4.c_2) target;
                    return owner.e.a(new q4.v_2(owner, subject));
                }
        }
    }

    /**
     * Sets kind 1, with source being the subject and target the owner.
     */
    public InstanceProvider(q4.i_2 subject, q4.c_2 owner) {
        kind = 1;
        source = subject;
        target = owner;
    }
}
