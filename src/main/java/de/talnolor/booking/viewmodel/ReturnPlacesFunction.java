/*
 * Turns the return places in provider state into (id, name) pairs in the same order, from which
 * endRide later takes the id of the selected pair. A null state or a null returnPlaces list yields
 * null rather than an empty list, while an empty returnPlaces list yields an empty list.
 */
package de.talnolor.booking.viewmodel;

import androidx.arch.core.util.Function;

import de.talnolor.booking.service.CasixBookingStateProperties;
import de.talnolor.booking.service.ReturnPlace;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ReturnPlacesFunction<I, O> implements Function {
    @Override
    public final Object apply(Object o) {
        CasixBookingStateProperties casixBookingStateProperties = (CasixBookingStateProperties)o;
        if(casixBookingStateProperties != null && casixBookingStateProperties.returnPlaces != null) {
            Iterable returnPlaces = casixBookingStateProperties.returnPlaces;
            Collection places = new ArrayList(CollectionsKt.collectionSizeOrDefault(returnPlaces, 10));
            for(Object obVal : returnPlaces) {
                ReturnPlace returnPlace = (ReturnPlace)obVal;
                places.add(new Pair(returnPlace.id, returnPlace.name));
            }

            return places;

        }
        return null;
    }
}
