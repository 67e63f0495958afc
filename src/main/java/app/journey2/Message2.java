/*
 * A read-only view of one message held by a MessageHolder: subject and text are available whole or
 * by index, plus style, categories, priority, severity, colour, visibility and link fields.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;

import java.util.Set;

public interface Message2 {
    TalnolorDataTypes.MessageStyleType getStyleType();
    Set<String> getCategories();

    String getId();

    String getSubject();
    String getSubjectAt(int _index);

    String getText();

    String getTextAt(int _index);

    int getColor();

    boolean isVisible();
    boolean isDismissible();

    int getPriority();
    int getSeverity();

    String getTitle();

    String getIconName();

    int getDuration();

    String getLink();

    String getReference();

    boolean hasIntentionallyRemovedContent();
}
