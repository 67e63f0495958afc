/*
 * Strategy for ticket types: canFetch decides whether an implementation handles a ticket, fetch
 * loads it and then invokes the callback, and showTicket displays it.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public interface TicketFetcher {
    boolean canFetch(@NonNull Ticket ticket);
    void fetch(@NonNull Context context, @NonNull Ticket ticket, @NonNull Function0<Unit> callback);
    void showTicket(@NonNull Activity context, @NonNull Ticket ticket);
}
