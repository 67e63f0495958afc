/*
 * Describes an operator by name and URL, built either from plain strings or from an HCIOperator
 * with shared HCICommon data. In the second case the name is the text of the operator's icon when
 * there is one, and otherwise the operator's own name. getOperatorCode returns the URL.
 */
package app.model;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIOperator;

import app.journey3.HciUtils;

public final class OperatorInfo implements app.journey2.OperatorInfo {

    public final int kind;

    public final String name;
    public final String url;

    public OperatorInfo(HCIOperator operator, HCICommon common) {
        this.kind = 1;

        // Looks up the icon through the operator's icon index into the common icon list; a null
        // icon or null text falls back to the operator name.
        HCIIcon icnL = HciUtils.getListItemOrNull(common.getIcoL(), operator.getIcoX());

        String str = icnL != null ? icnL.getTxt() : null;

        this.name = str != null ? str : operator.getName();
        this.url = operator.getUrl();
    }

    public OperatorInfo(String name, String url) {
        this.kind = 0;

        this.name = name;
        this.url = url;
    }

    @Override
    public String getOperatorCode() {
        switch (this.kind) {
            default: return this.url;
            case 0: return this.url;
        }
    }

    @Override
    public String getName() {
        switch (this.kind) {
            default: return this.name;
            case 0: return this.name;
        }
    }
}
