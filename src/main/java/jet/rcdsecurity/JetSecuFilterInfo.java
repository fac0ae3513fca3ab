package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A single security condition. It holds either a column, operator and value, a raw where clause,
 * or both.
 */
public class JetSecuFilterInfo extends JetObject implements SecurityFilterInfo {
    JetString column;
    JetString operator;
    JetString value;
    JetString whereClause;

    //--------[ Constructors, Management of SubClass ] ---//
    public JetSecuFilterInfo() {
        initFields();
    }

    public JetSecuFilterInfo(String column,
                             String operator,
                             String value) {
        initFields();

        setColumn(column);
        setOperator(operator);
        setValue(value);
    }

    public JetSecuFilterInfo(String whereClause) {
        initFields();

        setWhereClause(whereClause);
    }

    //--------[ Methods Implements Interface ] ----------------//
    /**
     * Sets the column name.
     *
     * @return true if operation succeeded or false otherwise.
     */
    public boolean setColumn(String column) {
        this.column.set(column);
        return true;
    }

    /**
     * Gets the column name.
     *
     * @return column name.
     */
    public String getColumn() {
        return column.get();
    }

    /**
     * Sets the operator.
     *
     * @return true if operation succeeded or false otherwise.
     */
    public boolean setOperator(String op) {

        operator.set(op);
        return true;
    }

    /**
     * Gets the operator.
     *
     * @return operator.
     */
    public String getOperator() {
        return operator.get();
    }

    /**
     * Sets the value.
     *
     * @return true if operation succeeded or false otherwise.
     */
    public boolean setValue(String value) {

        this.value.set(value);
        return true;
    }

    /**
     * Gets the value.
     *
     * @return value
     */
    public String getValue() {
        return value.get();
    }

    /**
     * Gets the security predicate of this filter.
     *
     * @return an array of String [column op Value].
     */
    public String[] getPredicate() {
        // Holds nulls for the parts that were never set, for example when the filter was built
        // from a where clause only.
        return new String[]{column.get(), operator.get(), value.get()};
    }

    /**
     * Sets the where clause part of SQL statement in which all slots, operators,
     * parameters and constats must have metadata definition. The format is column op value.
     *
     * @return true if operation succeeded or false otherwise.
     */
    public boolean setWhereClause(String clause) {
        whereClause.set(clause);
        return true;
    }

    /**
     * Gets the where clause for sql statement for user.
     *
     * @return whereClause
     */
    public String getWhereClause() {
        return whereClause.get();
    }

    public boolean equals(Object o) {
        // Any non-SecurityFilterInfo argument throws ClassCastException, and null throws
        // NullPointerException. This is the check behind children.contains.
        SecurityFilterInfo sfi = (SecurityFilterInfo) o;
        return valuesEqual(getColumn(), sfi.getColumn()) &&
                valuesEqual(getOperator(), sfi.getOperator()) &&
                valuesEqual(getValue(), sfi.getValue()) &&
                valuesEqual(getWhereClause(), sfi.getWhereClause());
    }

    static boolean valuesEqual(String s1, String s2) {
        // Case-insensitive, and null matches only null, so "Region" and "REGION" are equal.
        return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2));
    }

    //--------[ Methods Implements JetObject ] ----------------//
    public String toString() {
        String ret = "";
        // Either part may be present. When both are, the predicate text comes first, directly
        // followed by the where clause.
        if (getColumn() != null)
            ret = "( " + getColumn() + " " + getOperator() + " " + getValue() + ")";
        String whereClause = getWhereClause();
        if (whereClause != null)
            ret += whereClause;
        return ret;
    }

    public String getInstancePrefix() {
        return "SecuFilter";
    }

    public String getPrefix() {
        return JResource.getMessage("SecuFilter");
    }

    public boolean canBeBrowse() {
        return false;
    }

    //--------[ JetBase Staff ] ----------------//
    private static final HashMap indexMap = new HashMap(4);

    static {
        // The order of the puts fixes each field's index, so do not reorder them.
        int i = 0;
        indexMap.put("columnname", new Integer(i++));
        indexMap.put("whereClause", new Integer(i++));
        indexMap.put("operator", new Integer(i++));
        indexMap.put("value", new Integer(i++));

    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    //--------[ anything else ] ----------------//
    private void initFields() {
        column = new JetString(this, "columnname");
        operator = new JetString(this, "operator");
        value = new JetString(this, "value");
        whereClause = new JetString(this, "whereClause");
    }
}
