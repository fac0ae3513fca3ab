package jet.export.rtf.reLayout;

import java.util.Arrays;

/**
 * The division points of one direction of a table: every distinct edge added, kept sorted. The
 * intervals between consecutive points are the rows (or columns) of the laid out table.
 */
class PointDiv {

    private int[] points = new int[16];
    private int size = 0;

    /**
     * Adds the point unless it is there already.
     */
    void add(int point) {
        // Points stay sorted and distinct; a negative result is -(insertion point) - 1.
        int idx = Arrays.binarySearch(points, 0, size, point);
        if (idx >= 0) return;
        // Inserting 15 into 10,20 gives -2 from the search, so idx 1.
        idx = -idx - 1;
        if (size == points.length) {
            // Doubles the array when full: 16, 32, 64 and so on.
            int[] grown = new int[size * 2];
            System.arraycopy(points, 0, grown, 0, size);
            points = grown;
        }
        System.arraycopy(points, idx, points, idx + 1, size - idx);
        points[idx] = point;
        size++;
    }

    /**
     * The index of the point, or -1 when it was never added.
     */
    int indexOf(int point) {
        int idx = Arrays.binarySearch(points, 0, size, point);
        return idx < 0 ? -1 : idx;
    }

    int getPoint(int index) {
        return points[index];
    }

    int size() {
        return size;
    }

    /**
     * The lengths of the intervals between consecutive points: the i-th is the height (or width)
     * of the i-th row (or column).
     */
    int[] getValue() {
        // n points give n-1 intervals, none for fewer than two: points 0,100,250 give 100,150.
        int[] value = new int[Math.max(0, size - 1)];
        for (int i = 0; i < value.length; i++) {
            value[i] = points[i + 1] - points[i];
        }
        return value;
    }

}
