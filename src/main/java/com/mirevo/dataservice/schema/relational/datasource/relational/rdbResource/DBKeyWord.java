/*
 * Looks up keyword text in a resource bundle and returns it only for an enabled keyword entry.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public class DBKeyWord extends DBObject implements DBItem {

    public DBKeyWord(DBResourceBundle dbRB, String dbItemName) {
        initDBItem(dbRB, dbItemName);
    }

    public String getDBKeyWord() {
        return getDBKeyWord(rv);
    }

    /**
     * Returns the trimmed expression only for pushdown type "5" with a flag other than "0" and
     * non-empty text; otherwise returns null.
     */
    public static String getDBKeyWord(ResourceValue resVal) {
        if (resVal == null) return null;
        String pushdownType = resVal.getPushdownType().trim();
        String dbExpression = resVal.getDBExpress().trim();
        String flag = resVal.getFlag().trim();
        if (pushdownType.equals("5") == false) return null;
        if (flag.equals("0")) return null;
        if (dbExpression.equals("")) return null;
        return dbExpression;
    }

    public static String getDBKeyWord(DBResourceBundle dbRB, String name) {
        // The name is trimmed and lower-cased and looked up with an empty parameter-type string.
        return getDBKeyWord(dbRB.getResourceValue(name.trim().toLowerCase(), ""));
    }

}
