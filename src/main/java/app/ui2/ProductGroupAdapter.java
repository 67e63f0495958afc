package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductCheckBox;

import java.util.ArrayList;
import java.util.List;

import app.format.ProductGroupHelper;
import app.format.ViewUtils;

/**
 * An Adapter which holds a list of ProductCheckBoxes.
 * The CheckBoxes are created from the product group array resources.
 */
public class ProductGroupAdapter extends ListAdapterBase {
    
    public Context context;
        
    public int selectedBitfield = 0;
    public List<ProductCheckBox> checkBoxes = new ArrayList<>();

    public ProductGroupAdapter(Context context) {
        this.context = context;
        checkBoxes.clear();

        ProductGroupHelper helper = new ProductGroupHelper(context,
                R.array.haf_prodgroups_default);

        String[] names = helper.getNames();

        for (int i = 0; i < names.length; ++i) {
            ProductCheckBox prodCheckBox = new ProductCheckBox(context);
            prodCheckBox.setText(names[i]);
            prodCheckBox.setTag(helper.getBitfieldAt(i));
            ViewUtils.setClickableBackground(prodCheckBox);
            prodCheckBox.setProductIcon(helper.getIcon(i));
            checkBoxes.add(prodCheckBox);
        }

        if (selectedBitfield > 0) {
            setSelectedBitfield(selectedBitfield);
        }

    }

    @Override
    public int getCount() {
        return checkBoxes.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return checkBoxes.get(position);
    }

    /**
     * The value is stored even when no checkboxes exist yet.
     */
    public void setSelectedBitfield(int bitfield) {
        selectedBitfield = bitfield;

        if (checkBoxes.isEmpty()) {
            return;
        }

        int[] products_default = context.getResources().getIntArray(
                R.array.haf_prodgroups_default);
        // Finds out which CheckBox gets checked through the bitfield and the corresponding value in
        // the array resources. Since products_default only holds a subset of all products we need
        // the ID of products_default and from there we know the bitfield of a given checkBox:
        // namesBitfield[products_default[i]]
        for (int i = 0; i < checkBoxes.size(); i++) {
            int IDbitfield = de.talnolor.common.R.array.haf_prodgroup_bitfields;
            int namesThisProfile[] = new int[products_default.length];
            int namesBitfield[] = context.getResources().getIntArray(IDbitfield);
            for (int j = 0; j < products_default.length; j++) {
                namesThisProfile[j] = namesBitfield[products_default[j]];
            }
            // A box is checked only when all bits of its group are in bitfield. For example, group
            // 0b0110 is checked by 0b0111 but not by 0b0100. Checkbox i is paired with entry i of
            // haf_prodgroups_default.
            boolean checked = (namesThisProfile[i] & bitfield) == namesThisProfile[i];
            checkBoxes.get(i).setChecked(checked);
        }

    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }
}
