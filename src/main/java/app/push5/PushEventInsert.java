/*
 * Function0 that inserts every JourneyMonitor in the list through the repository's DAO, one
 * insertAbo call per element in list order, and then returns Unit.
 */
package app.push5;

import push.PushAboDao_Impl;

import java.util.Iterator;
import java.util.List;

import de.talnolor.data.JourneyMonitor;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PushEventInsert extends Lambda implements Function0 {
    public final AboRepository database;
    public final List  events;

    @Override
    public Object invoke() {
        Iterator iterator = this.events.iterator();

        while(iterator.hasNext()) {
            JourneyMonitor e = (JourneyMonitor)iterator.next();
            ((PushAboDao_Impl)this.database.dao).insertAbo(e);
        }

        return Unit.INSTANCE;
    }

    public PushEventInsert(AboRepository database, List events) {
        // Arity 0 matches the invoke that takes no arguments.
        super(0);
        this.database = database;
        this.events = events;
    }
}
