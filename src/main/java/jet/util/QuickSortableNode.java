package jet.util;

/**
 * A sort key that QuickSorter compares.
 */
public interface QuickSortableNode
{
    /**
     * Negative, zero or positive as this node sorts before, with or after the other.
     */
    public int compareTo(QuickSortableNode source);
}
