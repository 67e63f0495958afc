/*
 * Extends OptionViewBuilder with three option kinds (via list, anti-via list and line filter) and
 * hands every other definition to the superclass, both when building views and when clearing
 * request values. Each built view gets click listeners tied to the public IndexCallback fields or
 * lineFilterClickListener, plus an observer on the options model's data that redraws it. Delete
 * buttons change the request and pass it back to the model. lineFilterClickListener is read when
 * its view is built, so it has to be set before addDefinition, while the IndexCallbacks are only
 * read at click time.
 */
package app.options.ui;

import app.request.RequestParamsHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.connection.request.TripRequest;

import app.request.RequestParams;

import de.talnolor.android.R;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.ViaListView;

import app.config.AppConfig;

import app.ui2.OptionViewBuilder;

import app.location.screen.BindingObserver;

public class OptionGroupBuilder extends OptionViewBuilder {

    public IndexCallback viaClickCallback;
    public IndexCallback antiViaClickCallback;
    public IndexCallback durationClickCallback;

    public View.OnClickListener lineFilterClickListener;

    public OptionGroupBuilder(Context context, RequestParamsHolder<TripRequest> optionsModel, LifecycleOwner lifecycleOwner, OptionUiGroup optionUiGroup) {
        super(context, lifecycleOwner, optionUiGroup, optionsModel);
    }

    @Override
    public void addDefinition(ViewGroup parent, OptionUiDefinition def) {
        switch (def.getType()) {
            case VIA: {
                // The number of via slots comes from getAdditionalProductBits; a value of 0 adds
                // no view for this definition.
                int maxVias = AppConfig.instance.getAdditionalProductBits();
                if (maxVias == 0) {
                    break;
                }

                ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_option_vialist, parent, false);
                ViaListView listView = group.findViewById(de.talnolor.common.R.id.via_list);
                listView.setMaxVias(maxVias);

                // Each slot i gets a via listener (type 0), a duration listener (type 1) and a
                // delete listener. ViaObserver loops over the same config value, so slots and
                // display line up.
                for (int i = 0; i < maxVias; i++) {
                    listView.setViaClickListener(i, new OptionClickListener(this, i, 0));
                    listView.setDurationClickListener(i, new OptionClickListener(this, i, 1));
                    listView.setViaDeleteListener(i, new ViaDeleteListener(i));
                }

                TextView addressInfo = group.findViewById(de.talnolor.common.R.id.text_via_address_info);

                // The address hint is shown only when CONNECTION_OPTIONS_VIAS_TYPE is set to
                // something other than its default, STATION; otherwise the layout's own visibility
                // stays.
                if (addressInfo != null && AppConfig.instance.settings.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION").compareTo("STATION") != 0) {
                    addressInfo.setVisibility(View.VISIBLE);
                }

                // Kind 0 makes the observer fill via names, delete buttons and durations.
                optionsModel.data.observe(lifecycleOwner, new ViaObserver(this, listView, 0));

                parent.addView(group);
                break;
            }
            case ANTI_VIA: {
                // Anti-via slots come from getMaxProductBits; 0 likewise adds nothing.
                int maxAntiVias = AppConfig.instance.getMaxProductBits();
                if (maxAntiVias == 0) {
                    break;
                }

                ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_option_antivialist, parent, false);
                // The inflated root is itself the ViaListView, unlike the via layout, where the
                // list is found by id.
                ViaListView listView = (ViaListView) group;
                listView.setMaxVias(maxAntiVias);

                for (int i = 0; i < maxAntiVias; i++) {
                    // Type 2 routes clicks to antiViaClickCallback. Anti-via slots get no duration
                    // listener.
                    listView.setViaClickListener(i, new OptionClickListener(this, i, 2));
                    listView.setViaDeleteListener(i, new AntiViaDeleteListener(i));
                }

                // Kind 1 makes the observer fill only names and delete buttons.
                optionsModel.data.observe(lifecycleOwner, new ViaObserver(this, listView, 1));

                parent.addView(group);
                break;
            }
            case LINE_FILTER: {
                // The line filter is added only when CONN_OPTIONS_ENABLE_LINE_FILTER is true.
                if(!AppConfig.instance.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)) {
                    break;
                }

                ComplexButton button = (ComplexButton) LayoutInflater.from(context).inflate(R.layout.haf_option_linefilter, parent, false);
                // Whatever lineFilterClickListener holds at this moment is attached; assigning the
                // field later does not reach this button.
                button.setOnClickListener(lineFilterClickListener);
                optionsModel.data.observe(lifecycleOwner, new BindingObserver(this, button));
                parent.addView(button);
                break;
            }
            default:
                super.addDefinition(parent, def);
        }
    }

    @Override
    public void clearDefinition(OptionUiDefinition def, RequestParams params) {
        // Assumes the params are a TripRequest; any other type throws ClassCastException.
        TripRequest request = (TripRequest) params;
        switch (def.getType()) {
            case VIA:
                request.clearViaLocations();
                break;
            case ANTI_VIA:
                // Slots are nulled in place, so the array keeps its length.
                for (int i = 0; i < request.antiViaLocations.length; i++) {
                    request.antiViaLocations[i] = null;
                }
                break;
            case LINE_FILTER:
                // Resets the line filter to no lines and include mode.
                request.journeyFilterLines = null;
                request.journeyFilterLinesInclude = true;
                break;
            default:
                super.clearDefinition(def, request);
        }
    }

    // receives the index of a clicked entry
    public interface IndexCallback {
        void onIndexSelected(int pos);
    }

    /**
     * Clears one anti-via slot. The request is changed in place and then handed back to the holder
     * through set.
     */
    public class AntiViaDeleteListener implements View.OnClickListener {
        public int index;
        public AntiViaDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            TripRequest model = (TripRequest) optionsModel.get();
            model.antiViaLocations[index] = null;
            optionsModel.set(model);
        }
    }
    /**
     * Clears one via slot and also resets its duration to 0, matching what ViaObserver shows for
     * an empty slot.
     */
    public class ViaDeleteListener implements View.OnClickListener {
        public int index;
        public ViaDeleteListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            TripRequest model = (TripRequest) optionsModel.get();
            model.viaLocations[index] = null;
            model.viaDurations[index] = 0;
            optionsModel.set(model);
        }
    }
}
