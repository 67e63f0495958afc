/*
 * Redraws a ViaListView from the TripRequest each time the observed options data changes. Kind 0
 * fills via slots with name, delete button, duration enabled state and duration value. Any other
 * kind fills anti-via slots with name and delete button only. A null request leaves the list
 * unchanged.
 */
package app.options.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.connection.request.TripRequest;

import de.talnolor.ui.view.ViaListView;

import app.config.AppConfig;

public final class ViaObserver implements Observer {

    public final OptionGroupBuilder owner;
    public final ViaListView viaList;
    public final int kind;

    public ViaObserver(OptionGroupBuilder builder, ViaListView list, int kind) {
        this.kind = kind;
        owner = builder;
        viaList = list;
    }

    @Override
    public void onChanged(Object object) {
        ViaListView list;
        TripRequest request;
        boolean hasElement;
        switch (this.kind) {
            case 0:
                list = viaList;
                request = (TripRequest) object;
                if (request != null) {
                    // Loops up to the configured maximum. An empty slot, or one past the request's
                    // via array, gets no text, a hidden delete button and a disabled duration of 0.
                    for (int i = 0; i < AppConfig.instance.getAdditionalProductBits(); i++) {
                        hasElement = i < request.viaLocations.length && request.viaLocations[i] != null;
                        list.setViaInputText(i, hasElement ? request.viaLocations[i].getName() : null);
                        list.setViaDeleteVisibility(i, hasElement ? View.VISIBLE : View.GONE);
                        list.setDurationEnabled(i, hasElement);
                        // viaDurations is read with the same index, so for every filled via slot
                        // it has to be at least as long as viaLocations.
                        list.setDurationValue(i, hasElement ? request.viaDurations[i] : 0);
                    }
                }

                break;
            default:
                list = viaList;
                request = (TripRequest) object;
                // Only this branch also skips a null list.
                if (request != null && list != null) {
                    // Loops up to getMaxProductBits, the same count the builder gave the anti-via
                    // list. For example, with a limit of 3 and a two-element array, slot 2 is
                    // shown empty with its delete button hidden.
                    for (int i = 0; i < AppConfig.instance.getMaxProductBits(); i++) {
                        hasElement = i < request.antiViaLocations.length && request.antiViaLocations[i] != null;
                        list.setViaInputText(i, hasElement ? request.antiViaLocations[i].getName() : null);
                        list.setViaDeleteVisibility(i, hasElement ? View.VISIBLE : View.GONE);
                    }
                }
                break;
        }
    }
}
