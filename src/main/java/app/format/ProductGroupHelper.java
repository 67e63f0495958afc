package app.format;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the configured product groups to their keys, names, icons and bitfields.
 */
public class ProductGroupHelper {

    public final Context context;
    /**
     * Indices into the haf_prodgroup config arrays. Every position parameter below indexes this
     * array, not the config arrays directly.
     */
    public int[] selectedGroups;


    public ProductGroupHelper(Context context, @ArrayRes int validGroups) {
        this.context = context;
        // Starts with all valid groups, which the other constructors narrow.
        selectedGroups = context.getResources().getIntArray(validGroups);
    }

    public ProductGroupHelper(Context context, @ArrayRes int validGroups, int prodMask) {
        this(context, validGroups);
        selectedGroups = getGroupIndicesForMask(prodMask);
    }

    public ProductGroupHelper(Context context, @ArrayRes int validGroups, Location loc) {
        this(context, validGroups);
        // A location without products keeps all valid groups. Otherwise its product classes are
        // ORed into one mask.
        if (loc != null && loc.getProducts() != null) {
            int prodMask = 0;
            for (Product p : loc.getProducts()) {
                prodMask |= p.getProductClass();
            }
            selectedGroups = getGroupIndicesForMask(prodMask);
        }
    }

    /**
     * Walks the current groups in order. A group is taken if it shares a remaining bit, and its
     * bits are then removed. Example: bitfields 0b011, 0b010, 0b100 with mask 0b110 select indices
     * 0 and 2, because index 1's bit was already covered.
     */
    public final int[] getGroupIndicesForMask(int prodMask) {
        List<Integer> selectedProdIds = new ArrayList<>();
        int[] prodGroupBitfields = context.getResources().getIntArray(R.array.haf_prodgroup_bitfields);
        for (int index : selectedGroups) {
            if ((prodGroupBitfields[index] & prodMask) != 0) {
                selectedProdIds.add(index);
                prodMask &= ~prodGroupBitfields[index];
            }
        }
        int[] productIdsArray = new int[selectedProdIds.size()];
        for (int i = 0; i < selectedProdIds.size(); i++) {
            productIdsArray[i] = selectedProdIds.get(i);
        }
        return productIdsArray;
    }

    /**
     * get group name for given list position
     *
     * @param position position in config array
     * @return groups name
     */
    public String getName(int position) {
        return getNames()[position];
    }

    /**
     * get drawable for given list position
     *
     * @param position position in config array
     * @return group icon
     */
    @Nullable
    public Drawable getIcon(int position) {
        return new ProductIconProvider(context, getKey(position)).getDrawable();
    }

    /**
     * get icon id for given list position
     *
     * @param position position in config array
     * @return group icon resource id
     */
    public int getGroupValue(int position) {
        return new ProductIconProvider(context, getKey(position)).getDrawableId();
    }

    /**
     * get group key name for given list position
     *
     * @param position position in config array
     * @return key name of group
     */
    public String getKey(int position) {
        return getLocalizedArray(R.array.haf_prodgroup_keys)[position];
    }

    /**
     * get server bit value for product group at position
     *
     * @param position position in config array
     * @return return group bit-mask value
     */
    public int getBitfieldAt(int position) {
        return getBitfields()[position];
    }


    public int[] getBitfields() {
        int[] bitfields = new int[selectedGroups.length];
        int[] temp = context.getResources().getIntArray(R.array.haf_prodgroup_bitfields);
        for (int i = 0; i < selectedGroups.length; i++) {
            bitfields[i] = temp[selectedGroups[i]];
        }
        return bitfields;
    }

    /**
     * get all group names
     *
     * @return groups names
     */
    public String[] getNames() {
        return getLocalizedArray(R.array.haf_prodgroup_names);
    }

    /**
     * Builds a fresh array of the selected entries on every call, so each selected index must lie
     * within the config array.
     */
    public final String[] getLocalizedArray(int id) {
        String[] selectedNames = new String[selectedGroups.length];
        String[] temp = context.getResources().getStringArray(id);
        for (int i = 0; i < selectedGroups.length; i++) {
            selectedNames[i] = temp[selectedGroups[i]];
        }
        return selectedNames;
    }

}
