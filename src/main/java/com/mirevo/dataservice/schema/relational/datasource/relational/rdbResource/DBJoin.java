/*
 * Builds join SQL text from a join resource entry of pushdown type "7" and its table and condition
 * parameters. The constructor keeps the item name as the join type and resolves the entry through
 * DBObject.initDBItem. getDBJoin then lays out a three-parameter or five-parameter form.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public class DBJoin extends DBObject implements DBItem {

    private String joinType;
    private Parm[] joinParms;

    public DBJoin(DBResourceBundle dbRB, String dbItemName, Parm[] parms) {
        this.joinType = dbItemName;
        this.joinParms = parms;
        initDBItem(dbRB, dbItemName, parms);
    }

    /**
     * Each of the four slots receives the expression when its entry in the comma-separated order
     * is 1; e.g. order "0,1" yields {"", expr, "", ""}, and an empty order leaves every slot
     * empty.
     */
    private String[] buildJoinParts(String dbExpression, String order) {
        String[] parts = new String[]{"", "", "", ""};
        int[] intParts = new int[parts.length];
        if (order.trim().equals("") == false) {
            intParts = DBObject.transforOrder(order, parts.length);
        }
        for (int i = 0; i < parts.length; i++) {
            if (intParts[i] == 1) parts[i] += dbExpression;
        }
        return parts;
    }

    public String getDBJoin() {
        // Without a resource entry, only the "innerjoin" type has a fallback, which joins values
        // 0, 2 and 1 with spaces.
        if (rv == null) {
            if (joinType.toLowerCase().equals("innerjoin")) {
                return joinParms[0].getValue() + " " + joinParms[2].getValue() + " " + ps[1].getValue();
            }
            return null;
        }
        String express = null;
        if (getResultDataType() == 0) return null;

        String pushdownType = rv.getPushdownType().trim();
        String dbExpression = rv.getDBExpress().trim();
        String order = rv.getOrder().trim();
        String flag = rv.getFlag().trim();
        if (pushdownType.equals(DBJOIN) == false) return null;
        if (flag.equals("0")) return null;
        if (dbExpression.equals("")) return null;

        // With three parameters and order "1" the text is p0, a space, the expression, p2, a space
        // and p1; five parameters give "p0 expr p1 ON p2 p4 p3"; other counts yield null.
        if (ps.length == 3) {
            String[] parts = new String[]{"", "", "", ""};
            parts = buildJoinParts(dbExpression, order);
            express = ps[0].getValue() + " " + parts[0] + ps[2].getValue() + parts[1] + " " + ps[1].getValue() + parts[2];
        } else if (ps.length == 5) {
            express = ps[0].getValue() + " " + dbExpression + " " + ps[1].getValue() + " ON " + ps[2].getValue() + " " + ps[4].getValue() + " " + ps[3].getValue();
        }
        return express;
    }

}
