/*
 * Adapts one HCIProduct, together with the shared HCICommon tables its index fields point into, to
 * the Product interface. The constructor resolves the icon by index and collects the product's
 * messages once. The statistics wrapper is built on first request and reused after that. Text
 * getters fall back from the product context to the product's own fields and end at null or an
 * empty string.
 */
package app.journey3;

import de.talnolor.data.Product;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIOperator;
import de.talnolor.hci.model.HCIProduct;

import java.util.ArrayList;
import java.util.List;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.OperatorInfo;

public class JourneyProduct implements Product {
    public final HCIProduct product;
    public ProductStatistics statisticsCache;
    public final HCICommon common;
    public final HCIIcon icon;
    public List<Message2> messages;

    public JourneyProduct(HCIProduct product, HCICommon out) {
        this.product = product;
        common = out;
        // icoX is an index into common's icon list. The resolved icon is kept here for getIcon and
        // may be null.
        icon = HciUtils.getListItemOrNull(out.getIcoL(), product.getIcoX());
        messages = new ArrayList<Message2>();
        // The product's msgL entries are appended to this new list, resolved against common.
        // getMessage and getMessageCount index this list, not msgL.
        HciUtils.addHciMessages(messages, product.getMsgL(), out, false, null);
    }

    @Override
    public String getAdminCode() {
        return null;
    }

    @Override
    public String getCategory() {
        // Category comes only from the context's catOut, trimmed. With no context or no catOut the
        // result is an empty string, not null.
        if (product.getProdCtx() != null) {
            if (product.getProdCtx().getCatOut() != null) {
                return product.getProdCtx().getCatOut().trim();
            }
        }
        return "";
    }

    @Override
    public LineInfo getIcon() {
        return new ProductIcon(icon, product);
    }

    @Override
    public String getId() {
        return product.getPid();
    }

    @Override
    public String getJourneyNumber() {
        // The context number wins over the product's own number. For example, a null context num
        // and a number of "12" give "12", and both null give "".
        if (product.getProdCtx() != null && product.getProdCtx().getNum() != null) {
            return product.getProdCtx().getNum();
        }
        if (product.getNumber() != null) {
            return product.getNumber();
        }

        return "";
    }

    @Override
    public String getLineId() {
        return product.getProdCtx() != null ? product.getProdCtx().getLineId() : null;
    }

    @Override
    public String getLineNumber() {
        return getLineNumberFromContext();
    }

    public String getLineNumberFromContext() {
        return product.getProdCtx() != null ? product.getProdCtx().getLine() : null;
    }

    @Override
    public Message2 getMessage(int idx) {
        return messages.get(idx);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public String getName() {
        return product.getName();
    }

    @Override
    public OperatorInfo getOperator() {
        // The operator is looked up by oprX on every call and is not cached. The fully qualified
        // app.model.OperatorInfo is needed because the simple name OperatorInfo here means the
        // imported app.journey2 type.
        HCIOperator opr = HciUtils.getListItemOrNull(common.getOpL(), product.getOprX());
        return opr != null ? new app.model.OperatorInfo(opr, common) : null;
    }

    @Override
    public int getProductClass() {
        return product.getCls();
    }

    @Override
    public String getShortName() {
        return product.getNameS() != null ? product.getNameS() : getName();
    }

    @Override
    public JourneyStatistics getStatistics() {
        // The cache is filled on the first call even when getStat() is null. ProductStatistics
        // then reports -1 counts and null icons.
        if (statisticsCache == null) {
            statisticsCache = new ProductStatistics(product.getStat(), common);
        }
        return statisticsCache;
    }

}
