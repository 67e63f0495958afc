package app.journey2;

/**
 * Interface exposed by objects that may possess a set of attached {@link Message2}s
 */
public interface MessageHolder {

    /**
     * MasterConnection forwards both calls to its wrapped section.
     */
    Message2 getMessage(int _index);

    int getMessageCount();

}
