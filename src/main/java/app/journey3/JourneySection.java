package app.journey3;

import java.util.List;

import app.journey2.MessageHolder;

/**
 * A section of an hci connection with what the server adds to it: its context code, the
 * contexts for partial searches from it, and the items that carry its messages.
 */
public interface JourneySection extends app.journey2.JourneySection {

    /**
     * @return the server context of the section, or null
     */
    String getCode();

    /**
     * @return the context of a partial search forward (or backward) from the section, or null
     */
    String getPartialSearchContext(boolean forward);

    /**
     * @return the stops and other items of the section that carry messages
     */
    List<? extends MessageHolder> getChildren();
}
