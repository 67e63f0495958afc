package de.talnolor.ticketing.web;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;

import de.talnolor.proguard.Keep;
import de.talnolor.ticketing.Ticket;

import typecapture.TypeCapture;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.storage.KeyValueStorage;
import app.storage.StorageFactory;

@Keep
public class TicketStorage {
    /**
     * Captures List<Ticket> as a type because the generic type is erased at runtime.
     */
    public static final Type ticketListType = new TypeCapture<List<Ticket>>(){}.type;
    /**
     * Created on the first getInstance call.
     */
    public static TicketStorage instance;

    /**
     * All tickets are kept as one JSON list under "ticketData" in the encrypted store "tickets".
     */
    public final KeyValueStorage store = StorageFactory.createEncryptedStore("tickets");
    public List<Ticket> tickets;
    public final Gson jsonConverter;

    @Keep
    public static synchronized TicketStorage getInstance() {
        if (instance == null) {
            instance = new TicketStorage();
        }
        return instance;
    }

    private TicketStorage() {
        jsonConverter = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setLongSerializationPolicy(LongSerializationPolicy.DEFAULT).create();
    }

    public synchronized List<Ticket> getTickets() {
        ensureLoaded();
        // Only the list is copied. The Ticket objects are the cached instances themselves.
        return new ArrayList<>(tickets);
    }

    public final synchronized void ensureLoaded() {
        // Loads only once. After that the store is not read again, so outside writes are not seen.
        if (tickets == null) {
            if (store.contains("ticketData")) {
                tickets = jsonConverter.fromJson(store.getString("ticketData"), ticketListType);
            } else {
                tickets = new ArrayList<>();
            }
        }
    }

    /**
     * Persists ticket cache to the store
     */
    public final synchronized void persist() {
        // Nothing is written before the first load.
        if (tickets != null) {
            store.putString("ticketData", jsonConverter.toJson(tickets));
        }
    }

    /**
     * Gets one ticket by its internal ID.
     * @param id Internal ID
     * @return Cached ticket or null if not found
     */
    @Keep
    public synchronized Ticket findTicketById(String id) {
        ensureLoaded();
        for (Ticket ticket : tickets) {
            // Throws on a null id.
            if (id.equals(ticket.getId())) {
                return ticket;
            }
        }
        return null;
    }

    /**
     * Adds a new ticket to the cache.
     * @param newTicket New ticket with a new ID
     */
    @Keep
    public synchronized void insert(Ticket newTicket) {
        ensureLoaded();
        // A duplicate id throws, and the list is left unchanged.
        if (findTicketById(newTicket.getId()) != null) {
            throw new IllegalArgumentException("Duplicate id " + newTicket.getId());
        }
        tickets.add(newTicket);
        persist();
    }

    /**
     * Removes entry for the specified ID from the cache.
     * All duplicate entries are removed too.
     * @param ticketId ID to remove
     */
    @Keep
    public synchronized void removeTicketById(String ticketId) {
        // Removes every match and persists even when nothing matched.
        ensureLoaded();
        Iterator<Ticket> iterator = tickets.iterator();
        while (iterator.hasNext()) {
            if (ticketId.equals(iterator.next().getId())) {
                iterator.remove();
            }
        }
        persist();
    }

    /**
     * Replaces the first cached ticket with the same ID or adds the ticket if there is none.
     * @param ticket New or updated ticket
     */
    @Keep
    public synchronized void set(Ticket ticket) {
        ensureLoaded();
        // Only the first ticket with the id is replaced. If none matches, the ticket is appended.
        for (int i = 0 ; i < tickets.size() ; ++i) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                persist();
                return;
            }
        }
        tickets.add(ticket);
        persist();
    }

    /**
     * Updates an existing ticket in cache.
     * If this ticket is not held in the cache, nothing happens.
     * @param ticket New or updated ticket
     */
    @Keep
    public synchronized void update(Ticket ticket) {
        // Unlike set, this neither adds nor persists when the id is absent.
        ensureLoaded();
        for (int i = 0 ; i < tickets.size() ; ++i) {
            if (ticket.getId().equals(tickets.get(i).getId())) {
                tickets.set(i, ticket);
                persist();
                return;
            }
        }
    }
}
