/*
 * Summarises which transport products a request includes or excludes, plus the labels of other
 * options found among them. The constructor fills three lists: positive for included products,
 * negative for excluded ones and extras for non-product labels, and getLabel then turns them into
 * text. The tree may be a single boolean option, a group whose children are summarised recursively
 * through OptionSummaryFactory, or a PRODUCTS definition decoded from the request's product bit
 * string.
 */
package ui.options.summary;

import android.content.Context;

import app.format.Labelled;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.request.RequestParams;

import de.talnolor.common.R;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.util.ArrayList;
import java.util.List;

public class ProductsSummary implements Labelled {

    public final List<String> positive = new ArrayList<>();
    public final List<String> negative = new ArrayList<>();
    /**
     * Labels of non-product children, appended after the product text.
     */
    public final List<String> extras = new ArrayList<>();

    public final Context context;
    public final OptionUiDefinition tree;
    public final RequestParams request;
    /**
     * When true, the product text is shown even if the selection matches the default.
     */
    public final boolean showAll;

    public ProductsSummary(Context context, OptionUiDefinition ele, RequestParams request, boolean showAll) {
        this.context = context;
        this.tree = ele;
        this.request = request;
        this.showAll = showAll;
        if (tree instanceof OptionUiElement) {
            if (request.getOptionMap().get(((OptionUiElement) tree).getOptionKey()) instanceof BoolRequestOption) {
                // The option's value, or its default, decides the list: true lists the element
                // name as included, false as excluded, and null adds nothing.
                Boolean positiveSel = (Boolean) request.getOptionOrDefault(((OptionUiElement) tree).getOptionKey());
                if (positiveSel != null) {
                    List<String> list = positiveSel ? positive : negative;
                    list.add(HciUtils.getResourceStringByName(context, tree.getNameId(), -1));
                }
            }
        } else if (tree instanceof OptionUiGroup) {
            for (OptionUiDefinition child : ((OptionUiGroup) tree).getChildren()) {
                Labelled summary = OptionSummaryFactory.create(this.context, child, this.request, this.showAll);
                // Nested product summaries are merged list by list, so a tree of groups ends up as
                // flat lists.
                if (summary instanceof ProductsSummary) {
                    final ProductsSummary summ = (ProductsSummary) summary;
                    positive.addAll(summ.positive);
                    negative.addAll(summ.negative);
                    extras.addAll(summ.extras);
                } else {
                    final String label = summary.getLabel();
                    if (!label.isEmpty()) {
                        extras.add(label);
                    }
                }
            }
        } else if (ele.getType() == OptionUiDefinition.Type.PRODUCTS) {
            int haf_prodgroups_default = R.array.haf_prodgroups_default;
            // prodgroups holds indexes into the name and bitfield arrays, selecting which product
            // groups are shown and in what order.
            int[] prodgroups = context.getResources().getIntArray(haf_prodgroups_default);
            int haf_prodgroup_names = R.array.haf_prodgroup_names;
            String[] pgnames = new String[prodgroups.length];
            String[] prodgroupstring = context.getResources().getStringArray(haf_prodgroup_names);
            for (int i = 0; i < prodgroups.length; i++) {
                pgnames[i] = prodgroupstring[prodgroups[i]];
            }
            // The request's product string is read as binary into a single int mask.
            int products = CommonUtils.parseBinary(request.getProductsOrDefault());
            for (int i = 0; i < pgnames.length; i++) {
                int haf_prodgroup_bitfields = R.array.haf_prodgroup_bitfields;
                int[] bitfield = new int[prodgroups.length];
                int[] productgrouBitfield = context.getResources().getIntArray(haf_prodgroup_bitfields);
                for (int j = 0; j < prodgroups.length; j++) {
                    bitfield[j] = productgrouBitfield[prodgroups[j]];
                }
                int groupId = bitfield[i];
                // A group counts as included only if all its bits are set. Group 6 (binary 110)
                // with products 7 (111) gives 6 and is positive; with products 5 (101) it gives 4
                // and is negative.
                List<String> target = (groupId & products) == groupId ? positive : negative;
                target.add(pgnames[i]);
            }
        }
    }

    @Override
    public String getLabel() {
        String first;
        // There is no product text when showAll is off and the selection is the default, or when
        // both lists are empty.
        if ((!showAll && isDefault(tree)) || (positive.isEmpty() && negative.isEmpty())) {
            first = "";
        } else if (negative.isEmpty()) {
            if (positive.size() == 1) {
                first = context.getString(R.string.haf_products_positive, positive.get(0));
            } else {
                first = context.getString(R.string.haf_products_all);
            }
        } else if (positive.isEmpty()) {
            if (negative.size() == 1) {
                first = context.getString(R.string.haf_products_negative, negative.get(0));
            } else {
                first = context.getString(R.string.haf_products_none);
            }
        } else {
            String firstPos = context.getString(R.string.haf_products_positive, positive.get(0));
            StringBuilder result = new StringBuilder(firstPos);
            for (int i = 1; i < positive.size(); i++) {
                result.append(", ").append(positive.get(i));
            }

            String firstNeg = context.getString(R.string.haf_products_negative, negative.get(0));
            StringBuilder resultNeg = new StringBuilder(firstNeg);
            for (int i = 1; i < negative.size(); i++) {
                resultNeg.append(", ").append(negative.get(i));
            }

            // A mixed selection shows whichever list gives the shorter text: for example, positive
            // text of 12 characters against negative text of 30 shows the positive one. On equal
            // length the negative text is used.
            if (result.length() < resultNeg.length()) {
                first = result.toString();
            } else {
                first = resultNeg.toString();
            }
        }

        StringBuilder all = new StringBuilder(first);
        for (String extra : extras) {
            // The divider goes in only after existing text, so an empty product part leaves no
            // leading divider.
            if (all.length() > 0) {
                all.append(context.getString(R.string.haf_options_divider));
            }
            all.append(extra);
        }
        return all.toString();
    }

    public final boolean isDefault(OptionUiDefinition tree) {
        if (tree instanceof OptionUiElement) {
            // An element counts as default when the request holds no explicit value for its key.
            return request.getOption(((OptionUiElement) tree).getOptionKey()) == null;
        } else if (tree instanceof OptionUiGroup) {
            for (OptionUiDefinition child : ((OptionUiGroup) tree).getChildren()) {
                // Child summaries are rebuilt on every call, and children that are not product
                // summaries never make the group non-default.
                Labelled summary = OptionSummaryFactory.create(context, child, request, showAll);
                if (summary instanceof ProductsSummary && !((ProductsSummary) summary).isDefault(child)) {
                    return false;
                }
            }
            return true;
        } else if (tree.getType() == OptionUiDefinition.Type.PRODUCTS) {
            String products = request.getProductsOrDefault();
            // The default product string is the reverse binary string of the request type,
            // compared as text with the current products.
            String productsDefault = CommonUtils.reverseBinaryString(request.getRequestType());
            return products.equals(productsDefault);
        }
        return true;
    }

}
