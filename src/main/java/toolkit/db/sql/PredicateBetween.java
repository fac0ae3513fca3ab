/*
 * Holds an SQL BETWEEN test over three row values and renders it either as SQL text through
 * toString or as formula text through toFmlString.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class PredicateBetween {
    /*
     * BetweenPredicate ::= RowValueConstructor [NOT] BETWEEN
     * RowValueConstructor AND RowValueConstructor
     */
    public boolean bNot = false;
    public RowValueConstructor rowVal1 = null;
    public RowValueConstructor rowVal2 = null;
    public RowValueConstructor rowVal3 = null;

    /**
     * Lets each of the three row values resolve against the finder, but the test itself always
     * reports non-local; all three fields must be set before this call.
     */
    public boolean isLocal(NameFinder finder) {
	rowVal1.isLocal(finder);
	rowVal2.isLocal(finder);
	rowVal3.isLocal(finder);

	return false;
    }// isLocal(,)

    public String toString() {
	String rtn = rowVal1.toString() + (bNot ? " NOT " : "")
	+ " BETWEEN " + rowVal2.toString() + " AND " + rowVal3.toString();
	return rtn;
    }// toString()

    public String toFmlString() {
	String rtn = rowVal1.toFmlString() + (bNot ? " NOT " : "")
	+ " BETWEEN " + rowVal2.toFmlString() + " AND " + rowVal3.toFmlString();
	return rtn;
    }// toFmlString()

}// PredicateBetween
