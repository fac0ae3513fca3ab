package jet.util;

/**
 * Sorts a QuickSortableVector in place with quick sort, ascending or descending, over a range
 * of positions.
 */
public class QuickSorter
{
    public static final boolean ASCENDING = true;
    public static final boolean DESCENDING = false;

    private QuickSortableVector vector;
    private boolean ascending;
    private int from = 0;
    private int to = -1;

    public QuickSorter(QuickSortableVector vector, boolean ascending)
    {
        this.vector = vector;
        this.ascending = ascending;
        // An empty or one-element vector leaves to at or below from, so sort() does nothing.
        this.to = vector.size() - 1;
    }

    /**
     * The first and last positions to sort.
     */
    public void setRange(int from, int to)
    {
        this.from = from;
        this.to = to;
    }

    public void sort()
    {
        if (from < to)
        {
            sort(from, to);
            // sortComplete is called once for the whole range, and never for a range of fewer than
            // two positions.
            vector.sortComplete(from, to);
        }
    }

    private int compare(int i, int j)
    {
        QuickSortableNode a = vector.nodeAt(i);
        QuickSortableNode b = vector.nodeAt(j);
        int c;
        // Null nodes sort before all others when ascending and after them when descending.
        if (a == null)
            c = b == null ? 0 : -1;
        else if (b == null)
            c = 1;
        else
            c = a.compareTo(b);
        return ascending ? c : -c;
    }

    private void sort(int lo, int hi)
    {
        while (lo < hi)
        {
            // The middle entry is moved to hi as the pivot so already sorted input does not take
            // quadratic time.
            int mid = (lo + hi) >>> 1;
            vector.swap(mid, hi);
            int store = lo;
            for (int i = lo; i < hi; i++)
            {
                if (compare(i, hi) < 0)
                {
                    if (i != store)
                        vector.swap(i, store);
                    store++;
                }
            }
            if (store != hi)
                vector.swap(store, hi);
            // the smaller part is sorted by recursion, the larger by the loop
            if (store - lo < hi - store)
            {
                // Recursing only into the smaller part keeps the stack depth near log2 of the
                // range size.
                sort(lo, store - 1);
                lo = store + 1;
            }
            else
            {
                sort(store + 1, hi);
                hi = store - 1;
            }
        }
    }
}
