package merge;

/**
 * Which side wins when both sides changed the same item.
 */
public enum MergeStrategy {
    TAKE_OURS,
    TAKE_THEIRS
}
