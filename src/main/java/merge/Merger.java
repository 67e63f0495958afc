package merge;

/**
 * Compares and merges two versions of synchronized data, using a common base version.
 */
public interface Merger {

    boolean sameProfiles(Object ours, Object theirs);

    Object mergeProfiles(Object ours, Object theirs, Object base, boolean ignoreDetails, MergeStrategy strategy);
}
