/*
 * Read-only contract for a transport product: id, names, line and journey numbers, category,
 * product class, icon, operator and statistics, with messages through MessageHolder.
 */
package de.talnolor.data;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.OperatorInfo;

public interface Product extends MessageHolder {
    String getId();

    String getAdminCode();

    String getCategory();

    LineInfo getIcon();

    String getJourneyNumber();

    String getLineId();

    String getLineNumber();

    @Override
    Message2 getMessage(int i);

    @Override
    int getMessageCount();

    String getName();

    OperatorInfo getOperator();

    int getProductClass();

    String getShortName();

    JourneyStatistics getStatistics();
}
