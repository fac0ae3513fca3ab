/*
 * Comparator that orders row ids of a relation, given as boxed Integers, by a list of sort keys.
 * The constructor resolves each key's column index and type from the relation and creates two
 * tuples that compare reuses for every call. compare loads the two rows into those tuples and
 * walks the keys in order, returning at the first key on which they differ, with a null placed
 * first on ascending keys and last on others. Because the tuples and scratch values are fields,
 * concurrent compare calls on one instance overwrite each other's state.
 */
package com.mirevo.dataservice.relational;

import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public class ComparableRecord implements Comparator {

    private ISortInformationCollector sortInfo;
    // per sort key: column index, column type, sort type, ignore-case flag
    private int[][] sortKeys = null;
    /**
     * Scratch values reused by compare instead of locals.
     */
    private long leftLong, rightLong;
    private int leftInt, rightInt;
    private double doubleDiff;
    private ITuple leftTuple = null, rightTuple = null;
    private ARelation relation = null;
    private float floatDiff;

    public ComparableRecord(ISortInformationCollector sortInfo, ARelation relation) throws DSException {
        this.sortInfo = sortInfo;
        // One row of four ints per sort key, filled by initSortKeys.
        sortKeys = new int[sortInfo.size()][4];
        this.relation = relation;
        initSortKeys();
        // If either createTuple call throws, the error is dropped and that tuple stays null, so
        // compare then fails with NullPointerException.
        try {
            leftTuple = relation.getRelationData().createTuple();
            rightTuple = relation.getRelationData().createTuple();
        } catch (DSException ex) {
        }
    }

    private void initSortKeys() throws DSException {
        int i, size = sortInfo.size();
        for (i = 0; i < size; i++) {
            try {
                // When the lookup fails the error is passed on to the caller.
                sortKeys[i][0] = relation.findColumn(sortInfo.getSortInformation(i).getReference().getAttributeName());
                // The column type chosen here picks the branch of the switch in compare.
                sortKeys[i][1] = relation.getMetaData().getColumnType(sortKeys[i][0]);
            } catch (DSException ex) {
                throw ex;
            }
            // 0 skips the key, 1 is ascending and any other value reverses the order.
            sortKeys[i][2] = sortInfo.getSortInformation(i).getSortType();
            sortKeys[i][3] = sortInfo.getSortInformation(i).isIgnoreCase() ? 1 : 0;
        }
    }

    public int compare(Object left, Object right) {
        // A null on either side counts as equal rather than being ordered.
        if (left == null || right == null) return 0;

        // Each argument must be an Integer row id, or the cast throws ClassCastException.
        int leftRowID = (Integer)left;
        int rightRowID = (Integer)right;
        int type, flag, result = 0, i;
        boolean isNullLeft = false, isNullRight = false;

        try {
            leftTuple.init(leftRowID);
            rightTuple.init(rightRowID);
        } catch (DSException ex) {
            // Comparator cannot throw checked exceptions, so the DSException is replaced by an
            // unchecked one, without the original cause.
            throw new UnsupportedOperationException();
        }

        for (i = 0; i < sortKeys.length; i++) {
            // sort type 0: no sorting on this key
            if (sortKeys[i][2] == 0) {
                continue;
            }
            try {
                // If isNull throws, the trace is printed and both flags keep their values from the
                // previous key, false on the first.
                isNullLeft = leftTuple.isNull(sortKeys[i][0]);
                isNullRight = rightTuple.isNull(sortKeys[i][0]);
            } catch (DSException ex1) {
                ex1.printStackTrace();
            }

            // Both null counts as equal on this key, and the loop goes on to the next key.
            if (isNullLeft && isNullRight) {
                result = 0;
            } else if (isNullLeft) {
                // sort type 1: ascending
                return (sortKeys[i][2] == 1) ? -1 : 1;
            } else if (isNullRight) {
                // The mirror of the left-null case: a null right row sorts after the left on
                // ascending keys.
                return (sortKeys[i][2] == 1) ? 1 : -1;
            } else {
                type = sortKeys[i][1];

                // result is always 0 on entry, since any nonzero result returns at once, so a type
                // with no case here counts as equal on this key.
                switch (type) {
                case -5:
                    try {
                        leftLong = leftTuple.getLong(sortKeys[i][0]);
                        rightLong = rightTuple.getLong(sortKeys[i][0]);
                    } catch (DSException ex9) {
                        throw new UnsupportedOperationException();
                    }
                    // Compares instead of subtracting, since leftLong - rightLong could overflow,
                    // e.g. Long.MIN_VALUE - 1.
                    result = (leftLong == rightLong) ? 0 : ((leftLong > rightLong) ? 1 : -1);
                    break;
                case -7:
                    try {
                        // false counts as 0 and true as 1, so false sorts first: false against
                        // true gives -1.
                        flag = (leftTuple.getBoolean(sortKeys[i][0]) ? 1 : 0) - (rightTuple.getBoolean(sortKeys[i][0]) ? 1 : 0);
                    } catch (DSException ex4) {
                        throw new UnsupportedOperationException();
                    }
                    result = flag;
                    break;
                case 12:
                    if (sortKeys[i][3] == 1) {
                        try {
                            result =
                                leftTuple.getString(sortKeys[i][0]).compareToIgnoreCase(rightTuple.getString(sortKeys[i][0]));
                        } catch (DSException ex8) {
                            throw new UnsupportedOperationException();
                        }
                    } else {
                        try {
                            result = leftTuple.getString(sortKeys[i][0]).compareTo(rightTuple.getString(sortKeys[i][0]));
                        } catch (DSException ex7) {
                            throw new UnsupportedOperationException();
                        }
                    }
                    break;
                case 3:
                    try {
                        result = leftTuple.getBigDecimal(sortKeys[i][0]).compareTo(rightTuple.getBigDecimal(sortKeys[i][0]));
                    } catch (DSException ex13) {
                        throw new UnsupportedOperationException();
                    }
                    break;
                case 8:
                    try {
                        doubleDiff = leftTuple.getDouble(sortKeys[i][0]) - rightTuple.getDouble(sortKeys[i][0]);
                    } catch (DSException ex10) {
                        throw new UnsupportedOperationException();
                    }
                    // Differences under 4e-16 in absolute terms count as equal, e.g. 1.0 against
                    // 1.0 + 2e-16, while larger values such as 1e6 against its next double (about
                    // 1.2e-10 apart) still differ.
                    result = (Math.abs(doubleDiff) < 4.00e-16) ? 0 : (doubleDiff > 0 ? 1 : -1);
                    break;
                case 4:
                    try {
                        leftInt = leftTuple.getInt(sortKeys[i][0]);
                        rightInt = rightTuple.getInt(sortKeys[i][0]);
                    } catch (DSException ex2) {
                        throw new UnsupportedOperationException();
                    }
                    result = (leftInt == rightInt) ? 0 : ((leftInt > rightInt) ? 1 : -1);
                    break;
                case 6:
                    try {
                        floatDiff = leftTuple.getFloat(sortKeys[i][0]) - rightTuple.getFloat(sortKeys[i][0]);
                    } catch (DSException ex3) {
                        throw new UnsupportedOperationException();
                    }
                    // The same absolute-tolerance rule as for doubles, with a tolerance of about
                    // 4e-9.
                    result = (Math.abs(floatDiff) < 3.999999886872274e-09) ? 0 : (floatDiff > 0 ? 1 : -1);
                    break;
                case 91:
                    try {
                        result = leftTuple.getDate(sortKeys[i][0]).compareTo(rightTuple.getDate(sortKeys[i][0]));
                    } catch (DSException ex11) {
                        throw new UnsupportedOperationException();
                    }
                    break;
                case 92:
                    try {
                        result = leftTuple.getTime(sortKeys[i][0]).compareTo(rightTuple.getTime(sortKeys[i][0]));
                    } catch (DSException ex12) {
                        throw new UnsupportedOperationException();
                    }
                    break;
                case 93:
                    try {
                        result = leftTuple.getTimeStamp(sortKeys[i][0]).compareTo(rightTuple.getTimeStamp(sortKeys[i][0]));
                    } catch (DSException ex5) {
                        throw new UnsupportedOperationException();
                    }
                    break;
                }//switch

                // Descending keys flip the sign, so a result of 1 on a descending key returns -1.
                if ((result != 0) && (sortKeys[i][2] != 0)) {
                    return (sortKeys[i][2] == 1) ? result : -result;
                }
            }//if			
        }//for loop

        // Reached only when every key was equal or skipped, and then result is 0.
        return result;
    }
}
