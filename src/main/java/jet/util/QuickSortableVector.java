package jet.util;

/**
 * A list that QuickSorter sorts in place: it gives the sort key of each position and swaps two
 * positions.
 */
public interface QuickSortableVector
{
    public QuickSortableNode nodeAt(int i);

    /**
     * QuickSorter moves entries only through swap, so nodeAt must then give the swapped keys.
     */
    public void swap(int i, int j);

    /**
     * Told by QuickSorter that the range from i to j is sorted.
     */
    public boolean sortComplete(int i, int j);

    public int size();
}
