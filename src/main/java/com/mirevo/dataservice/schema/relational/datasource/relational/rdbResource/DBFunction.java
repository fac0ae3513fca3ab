/*
 * Renders a function resource entry of pushdown type "4" as SQL text for the given parameters,
 * using DBObject's lookup and parameter formatting. getDBFunction picks one of three forms from
 * the parameter order: placeholder substitution, wildcard substitution, or the function name
 * followed by an argument list.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.util.StringToolKit;

public class DBFunction extends DBObject implements DBItem {

    public DBFunction(DBResourceBundle dbRB, String dbItemName) {
        initDBItem(dbRB, dbItemName);
    }

    public DBFunction(DBResourceBundle dbRB, String dbItemName, Parm parm) {
        initDBItem(dbRB, dbItemName, parm);
    }

    public DBFunction(DBResourceBundle dbRB, String dbItemName, Parm[] parms) {
        initDBItem(dbRB, dbItemName, parms);
    }

    /**
     * Returns null when no entry exists, the result type is unknown, the type is not "4", the flag
     * is "0" or the expression is empty.
     */
    public String getDBFunction() {
        if (rv == null) return null;

        String dbExpression = rv.getDBExpress().trim();

        if (getResultDataType() == 0) return null;

        String pushdownType = rv.getPushdownType().trim();
        String bracketID = rv.getBracket().trim();
        String parmOrder = rv.getOrder().trim();
        String parmOffset = rv.getParmOffset().trim();
        String perParm = rv.getPerParm().trim();
        String sufParm = rv.getSufParm().trim();
        String offset = rv.getOffset().trim();
        String flag = rv.getFlag().trim();

        if (pushdownType.equals(DBFUNCTION) == false) return null;
        if (flag.equals("0")) return null;
        if (dbExpression.equals("")) return null;

        if (parmOrder.toLowerCase().equals("@p")) {
            for (int i = 0; i < ps.length; i++) {
                dbExpression = StringToolKit.replaceAll(dbExpression, "@P" + i, ps[i].getValue());
                dbExpression = StringToolKit.replaceAll(dbExpression, "@p" + i, ps[i].getValue());
            }
            return dbExpression;
        }

        // A three-character order such as ">xy" replaces lower-case @pn placeholders, then turns
        // every '*' into x and every '?' into y across the whole text, substituted values
        // included.
        if (parmOrder.length() == 3 && parmOrder.charAt(0) == '>') {
            char leftWildcard = parmOrder.charAt(1);
            char rightWildcard = parmOrder.charAt(2);
            for (int i = 0; i < ps.length; i++) {
                dbExpression = StringToolKit.replaceAll(dbExpression, "@p" + i, ps[i].getValue());
            }
            dbExpression = dbExpression.replace('*', leftWildcard);
            dbExpression = dbExpression.replace('?', rightWildcard);
            return dbExpression;
        }

        String leftBracket;
        String rightBracket;

        leftBracket = (bracketID.equals("1")) ? "(" : "";
        rightBracket = (bracketID.equals("1")) ? ")" : "";

        // Only the name before the first "(" is kept, and the arguments are rebuilt from the
        // parameters.
        int pos = dbExpression.indexOf("(");
        if (pos > 0) {
            dbExpression = dbExpression.substring(0, pos);
        }

        if (perParm.indexOf(",") == 0) {
            perParm = perParm.trim().substring(1);
        }
        perParm = (perParm.equals("")) ? "" : perParm + " ";

        // sufParm always gets a leading space, even when empty: name "SUBSTR", bracketID "1",
        // values a and 2 and no prefix, suffix or offset give "SUBSTR(a,2 )".
        sufParm = " " + sufParm.trim();

        return (dbExpression + leftBracket + perParm + getParmType(ps, parmOrder, parmOffset, quote) + sufParm + rightBracket + getOffset(offset));
    }

}
