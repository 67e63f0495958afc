package de.talnolor.data.push;

import android.content.Context;

import dg.f_2;

import java.util.ArrayList;

import pushdb.AboDao;
import app.push5.PushAboMigration;

import v0.j_2;
import v0.k_2;

public abstract class PushDatabase extends k_2 {
    public static volatile PushDatabase instance;
    public static final Companion companion = new Companion(null);

    public abstract AboDao getPushDao();

    public static final class Companion {

        public Companion(f_2 marker) {
        }

        /**
         * Double-checked locking. The unlocked read of the volatile field is the fast path once it
         * is set, and the second read under the lock stops two threads from each building a
         * database.
         */
        public final PushDatabase getInstance(Context context) {
            PushDatabase pushDatabase = PushDatabase.instance;
            if (pushDatabase == null) {
                synchronized (this) {
                    pushDatabase = PushDatabase.instance;
                    if (pushDatabase == null) {
                        // The application context is used so the shared instance does not keep a
                        // short-lived context alive.
                        k_2.a_2 builder = j_2.a(context.getApplicationContext(), PushDatabase.class, "haf-push-database");
                        PushAboMigration migration = new PushAboMigration();
                        // A builder may not have a migration list yet, so one is created before
                        // adding.
                        if (builder.d == null) {
                            builder.d = new ArrayList<>();
                        }
                        builder.d.add(migration);
                        k_2 database = builder.b();
                        PushDatabase.instance = (PushDatabase) database;
                        pushDatabase = (PushDatabase) database;
                    }
                }
            }
            return pushDatabase;
        }
    }
}
