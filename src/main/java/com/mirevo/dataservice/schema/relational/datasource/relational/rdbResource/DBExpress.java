/*
 * Turns a resource entry for a database operator or function into SQL text for concrete
 * parameters. The constructors resolve the entry through DBObject.initDBItem; getDBExpress then
 * either substitutes numbered placeholders or assembles the text from the reordered, quoted
 * parameters.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.util.StringToolKit;

public class DBExpress extends DBObject implements DBItem {

    public DBExpress(DBResourceBundle dbRB, String dbItemName, Parm parm) {
        initDBItem(dbRB, dbItemName, parm);
    }

    public DBExpress(DBResourceBundle dbRB, String dbItemName, Parm[] parms) {
        initDBItem(dbRB, dbItemName, parms);
    }

    /**
     * Returns null when no entry was found, its result type is unknown, its flag is "0" or its
     * expression is empty.
     */
    public String getDBExpress() {
        if (rv == null) return null;
        if (getResultDataType() == 0) return null;
        String express = null;
        String pushdownType = rv.getPushdownType().trim();
        String dbexpress = rv.getDBExpress().trim();
        String bracketID = rv.getBracket().trim();
        String parmOrder = rv.getOrder().trim();
        String parmOffset = rv.getParmOffset().trim();
        String perParm = rv.getPerParm().trim();
        String sufParm = rv.getSufParm().trim();
        String offset = rv.getOffset().trim();
        String flag = rv.getFlag().trim();
        if (flag.equals("0")) return null;
        if (dbexpress.equals("")) return null;

        // With parameter order "@p", each @Pn or @pn placeholder is replaced by parameter n's raw
        // value, and the text is returned without further formatting.
        if (parmOrder.trim().toLowerCase().equals("@p")) {
            for (int i = 0; i < ps.length; i++) {
                dbexpress = StringToolKit.replaceAll(dbexpress, "@P" + i, ps[i].getValue());
                dbexpress = StringToolKit.replaceAll(dbexpress, "@p" + i, ps[i].getValue());
            }
            return dbexpress;
        }

        // Only the name before the first "(" is kept; a "(" at position 0 is left in place.
        int pos = dbexpress.indexOf("(");
        if (pos > 0) dbexpress = dbexpress.substring(0, pos);
        if (perParm.indexOf(",") == 0) perParm = perParm.trim().substring(1);
        perParm = (perParm.equals("")) ? "" : perParm + " ";
        if (sufParm.indexOf(",") == 0) sufParm = sufParm.trim().substring(1);
        sufParm = (sufParm.equals("")) ? "" : ((ps.length == 0) ? "" : ",") + sufParm;

        String[] transforedParms = DBObject.transforParms(ps, parmOrder, parmOffset, quote);

        // Type "6" with one parameter gives name(p0) and with two gives infix text, e.g.
        // expression "+" with values a and b and no offset gives "a + b"; other counts yield null.
        if (pushdownType.equals(DBEXPRESS)) {
            if (transforedParms.length == 1) {
                express = dbexpress + "(" + transforedParms[0] + ")" + getOffset(offset);
            } else if (transforedParms.length == 2) {
                express = transforedParms[0] + " " + dbexpress + " " + transforedParms[1] + getOffset(offset);
            }
        } else if (pushdownType.equals(DBFUNCTION)) {
            // Type "4" needs exactly two parameters, and brackets are added only when bracketID is
            // "1".
            String leftBracket = (bracketID.equals("1")) ? "(" : "";
            String rightBracket = (bracketID.equals("1")) ? ")" : "";
            if (transforedParms.length == 2) {
                express = dbexpress + leftBracket + transforedParms[0] + "," + transforedParms[1] + rightBracket + getOffset(offset);
            }
        }
        return express;
    }

}
