package de.talnolor.notification.storage;

import android.content.Context;

import androidx.collection.ArrayMap;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;

import app.push5.AboRepository;
import app.push5.AboWithEvents;
import app.push5.ConnectionAboWithEvents;
import app.push5.IntervalAboWithEvents;
import app.push5.JourneyAboWithEvents;
import app.push5.RegionAboWithEvents;
import push.PushAboDao_Impl;

/**
 * Reads one push abo together with its push events from the push database. Like every Room
 * access, it must not run on the main thread.
 */
public final class PushStorage {

    private PushStorage() {
    }

    /**
     * @return the abo with this id and its events, or null if there is no such abo
     */
    public static AboWithEvents getSubscription(Context context, String id) {
        AboRepository repository = AboRepository.getInstance();
        PushAboDao_Impl dao = (PushAboDao_Impl) repository.dao;
        // Abo and events are read in one transaction, so the events belong to the abo read.
        dao.database.beginTransaction();
        try {
            JourneyMonitor abo = repository.findById(id);
            if (abo == null) {
                dao.database.setTransactionSuccessful();
                return null;
            }
            ArrayMap<String, ArrayList<PushEvent>> events = new ArrayMap<>();
            events.put(id, new ArrayList<>());
            dao.loadPushEventsByAboId(events);
            dao.database.setTransactionSuccessful();

            ArrayList<PushEvent> aboEvents = events.get(id);
            if (abo instanceof ConnectionPushAbo) {
                return new ConnectionAboWithEvents((ConnectionPushAbo) abo, aboEvents);
            } else if (abo instanceof IntervalPushAbo) {
                return new IntervalAboWithEvents((IntervalPushAbo) abo, aboEvents);
            } else if (abo instanceof JourneyPushAbo) {
                return new JourneyAboWithEvents((JourneyPushAbo) abo, aboEvents);
            } else {
                return new RegionAboWithEvents((RegionPushAbo) abo, aboEvents);
            }
        } finally {
            dao.database.endTransaction();
        }
    }
}
