/*
 * Builds one preset button per entry of the presets array. Each button is labelled with the
 * product group name at that entry's index and tagged with the bitfield at the same index. getView
 * returns the prebuilt buttons by position, and there is no header view.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * An Adapter for the product preset view. The presets are read from the
 * array resources.
 */
public class ProductPresetAdapter extends ListAdapterBase {

    public Context context;
    public List<Button> presetButtons = new ArrayList<>();

    public ProductPresetAdapter(Context context) {
        this.context = context;
        presetButtons.clear();

        LayoutInflater inflater = LayoutInflater.from(context);

        int[] presetsID = context.getResources().getIntArray(
                de.talnolor.common.R.array.haf_prodgroups_presets);
        int IDname = de.talnolor.common.R.array.haf_prodgroup_names;

        String[] presetStrings = new String[presetsID.length];

        String[] allPresetStrings = context.getResources().getStringArray(IDname);

        // Preset entries are indices into the full name and bitfield arrays; a preset value of 4
        // takes names[4] and later bitfields[4].
        for (int i = 0; i < presetsID.length; ++i) {
            presetStrings[i] = allPresetStrings[presetsID[i]];
        }

        Button btn;
        for (String next : presetStrings) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // here.
            btn = (Button) inflater.inflate(de.talnolor.android.R.layout.haf_button_product_preset, null);
            btn.setText(next);
            presetButtons.add(btn);
        }

        // Save the corresponding bitfields to the Buttons:
        IDname = de.talnolor.common.R.array.haf_prodgroup_bitfields;
        int[] prodfields = new int[presetsID.length];

        int[] allprodfileds = context.getResources().getIntArray(IDname);

        for (int i = 0; i < presetsID.length; ++i) {
            prodfields[i] = allprodfileds[presetsID[i]];
        }
        // Buttons and preset bitfields share indices, so each button's tag holds the bitfield for
        // its own preset.
        for (int i = 0; i < presetButtons.size(); ++i) {
            btn = presetButtons.get(i);
            btn.setTag(prodfields[i]);
        }
    }

    @Override
    public int getCount() {
        return presetButtons.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return presetButtons.get(position);
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // This list has no header row.
        return null;
    }
}
