/*
 * Orders ITuple values for a Comparator. Tuples compare first by column count, then by their
 * column type codes position by position, and, if both match, by their values column by column;
 * the first non-zero step decides. Numeric and boolean columns get a signed order, and doubles and
 * floats are compared within a tolerance. Strings and other objects are only tested for equality.
 * Nulls are detected through wasNull after each read, and a DSException from the tuples surfaces
 * as an unchecked RuntimeException.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;

import java.sql.Types;
import java.util.Comparator;

import jet.dataengine.api.DSException;

final public class TupleComparator implements Comparator {

    /**
     * The metadata checks must run first. compareColumnTypes and compareTuples index meta2 and
     * tuple2 with positions taken from meta1, which stays in range only once the column counts are
     * known to be equal.
     */
    public int compare(Object o1, Object o2) {

        if (o1 instanceof ITuple && o2 instanceof ITuple) {

            ITuple tuple1 = (ITuple) o1;
            ITuple tuple2 = (ITuple) o2;

            try {
                int tmpCompRes = 0;

                JRelationMetaData meta1 = tuple1.getMetaData();
                JRelationMetaData meta2 = tuple2.getMetaData();

                if ((tmpCompRes = compareColumnCounts(meta1, meta2)) != 0) {
                    return tmpCompRes;
                }
                if ((tmpCompRes = compareColumnTypes(meta1, meta2)) != 0) {
                    return tmpCompRes;
                }
                if ((tmpCompRes = compareTuples(meta1, meta2, tuple1, tuple2)) != 0) {
                    return tmpCompRes;
                }

                return 0;
            } catch (DSException e) {
                // Comparator.compare cannot declare the checked DSException, so it is rethrown
                // unchecked.
                throw new RuntimeException();
            }

        } else {
            // A non-tuple on either side yields -1, even when both arguments are non-tuples.
            return -1;
        }
    }

    /**
     * Type codes are taken from meta1 alone, since compareColumnTypes has already found meta2's to
     * be identical. Metadata and tuple getters are 1-based, so array slot i is column i + 1.
     */
    private int compareTuples(JRelationMetaData meta1, JRelationMetaData meta2, ITuple tuple1, ITuple tuple2) throws DSException {

        int[] columnTypes = new int[meta1.getColumnCount()];
        for (int i = 0; i < meta1.getColumnCount(); i++) {
            columnTypes[i] = meta1.getColumnType(i + 1);
        }

        for (int i = 0; i < meta1.getColumnCount(); i++) {
            switch (columnTypes[i]) {
                case Types.BIGINT:

                    long tempLong1 = tuple1.getLong(i + 1);
                    long tempLong2 = tuple2.getLong(i + 1);

                    int tmpRes = 0;
                    // Each value is read before bothNull is called, because wasNull reports on the
                    // most recent read. If exactly one read was null, bothNull returns -1 and the
                    // column comparison stops there.
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareLongs(tempLong1, tempLong2)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.BIT:

                    boolean tempBoolean1 = tuple1.getBoolean(i + 1);
                    boolean tempBoolean2 = tuple2.getBoolean(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareBooleans(tempBoolean1, tempBoolean2)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.DOUBLE:

                    double tempDouble1 = tuple1.getDouble(i + 1);
                    double tempDouble2 = tuple2.getDouble(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    // Doubles whose difference is at most 4e-16 either way compare equal. Two
                    // values 1e-16 apart give 0, while values 1e-15 apart give 1 or -1.
                    if ((tmpRes = compareDoubles(tempDouble1, tempDouble2, 4e-16)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.FLOAT:

                    // FLOAT columns are read as float, widened to double, and compared with a far
                    // wider tolerance than DOUBLE columns.
                    double tempFloat1 = tuple1.getFloat(i + 1);
                    double tempFloat2 = tuple2.getFloat(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }

                    if ((tmpRes = compareDoubles(tempFloat1, tempFloat2, 3.999999886872274e-09)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.INTEGER:

                    // INTEGER, SMALLINT and TINYINT values are widened to long so that one
                    // compareLongs serves all three; widening leaves their order unchanged.
                    long tempInteger1 = tuple1.getInt(i + 1);
                    long tempInteger2 = tuple2.getInt(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareLongs(tempInteger1, tempInteger2)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.SMALLINT:

                    long tempSmallInteger1 = tuple1.getShort(i + 1);
                    long tempSmallInteger2 = tuple2.getShort(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareLongs(tempSmallInteger1, tempSmallInteger2)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.TINYINT:

                    long tempTinyInteger1 = tuple1.getByte(i + 1);
                    long tempTinyInteger2 = tuple2.getByte(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareLongs(tempTinyInteger1, tempTinyInteger2)) != 0) {
                        return tmpRes;
                    }
                    break;
                case Types.VARCHAR:

                    // Strings are tested for equality only. "a" against "b" and "b" against "a"
                    // both give -1, so this column never returns 1.
                    String tempVCString1 = tuple1.getString(i + 1);
                    String tempVCString2 = tuple2.getString(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareStrings(tempVCString1, tempVCString2)) != 0) {
                        return tmpRes;
                    }
                    break;
                default:
                    // Any other type code, such as DATE or DECIMAL, falls back to getObject and
                    // equals, again giving only 0 or -1.
                    Object tempUnknownObj1 = tuple1.getObject(i + 1);
                    Object tempUnknownObj2 = tuple2.getObject(i + 1);

                    tmpRes = 0;
                    if ((tmpRes = bothNull(tuple1, tuple2)) != 0) {
                        return tmpRes;
                    }
                    if ((tmpRes = compareObjects(tempUnknownObj1, tempUnknownObj2)) != 0) {
                        return tmpRes;
                    }
            }
        }

        return 0;
    }

    /**
     * Returns 0 if both tuples or neither report their last read value as null, -1 otherwise.
     */
    private int bothNull(ITuple tuple1, ITuple tuple2) throws DSException {

        // The result is -1 whichever tuple holds the null. When both are null it is 0, and the
        // caller then compares the values it read.
        if (tuple1.wasNull() == tuple2.wasNull()) {
            return 0;
        }

        return -1;
    }

    /**
     * Method to compare two Objects.
     */
    private int compareObjects(Object obj1, Object obj2) {

        // Two nulls count as equal, and a null against a non-null gives -1 without calling equals
        // on null.
        if (obj1 == null ? obj2 == null : obj1.equals(obj2)) {
            return 0;
        }

        return -1;
    }

    /**
     * Method to compare two Strings.
     */
    private int compareStrings(String inStr1, String inStr2) {

        if (inStr1 == null ? inStr2 == null : inStr1.equals(inStr2)) {
            return 0;
        }

        return -1;
    }

    /**
     * Method to compare two boolean values.
     */
    private int compareBooleans(boolean bool1, boolean bool2) {

        // Orders false before true, so (true, false) gives 1.
        if (bool1 && !bool2) {
            return 1;
        } else if (!bool1 && bool2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Method to compare two doubles.
     */
    private int compareDoubles(double double1, double double2, double doubleTolerance) {

        // Works from the signed difference. For 1.0 against 0.5 with tolerance 4e-16, the
        // difference 0.5 exceeds the tolerance, so the result is 1.
        if (double1 - double2 > doubleTolerance) {
            return 1;
        } else if (double1 - double2 < -doubleTolerance) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Method to compare two longs.
     */
    private int compareLongs(long long1, long long2) {

        // Uses comparisons rather than long1 - long2, so extreme values such as Long.MIN_VALUE
        // against 1 cannot overflow into the wrong sign.
        if (long1 > long2) {
            return 1;
        } else if (long1 < long2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Compares java.sql.Types codes slot by slot, and the first difference decides by numeric
     * code, so INTEGER (4) against VARCHAR (12) gives -1. The loop runs over meta1's length and
     * relies on compare having matched the counts.
     */
    private int compareColumnTypes(JRelationMetaData meta1, JRelationMetaData meta2) throws DSException {

        int[] columnTypes1 = new int[meta1.getColumnCount()];
        for (int i = 0; i < meta1.getColumnCount(); i++) {
            columnTypes1[i] = meta1.getColumnType(i + 1);
        }

        int[] columnTypes2 = new int[meta2.getColumnCount()];
        for (int i = 0; i < meta2.getColumnCount(); i++) {
            columnTypes2[i] = meta2.getColumnType(i + 1);
        }

        for (int i = 0; i < columnTypes1.length; i++) {
            if (columnTypes1[i] > columnTypes2[i]) {
                return 1;
            } else if (columnTypes1[i] < columnTypes2[i]) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * A tuple with more columns sorts after one with fewer, so 3 columns against 2 gives 1.
     */
    private int compareColumnCounts(JRelationMetaData meta1, JRelationMetaData meta2) throws DSException {

        if (meta1.getColumnCount() > meta2.getColumnCount()) {
            return 1;
        } else if (meta1.getColumnCount() < meta2.getColumnCount()) {
            return -1;
        } else {
            return 0;
        }
    }

}
