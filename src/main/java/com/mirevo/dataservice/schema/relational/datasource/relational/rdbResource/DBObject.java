/*
 * Base class for resource-driven SQL items: it resolves an item name and its parameter types to a
 * ResourceValue in a DBResourceBundle, and provides formatting helpers for subclasses. initDBItem
 * must run first, as the subclass constructors ensure, because it sets the parameters, the quote
 * string and the entry that the other methods read. transforParms formats parameters, relying on
 * transforOrder and parseOffsetValue to read comma-separated index and offset lists. getOffset
 * formats a signed result offset, and sqlTypeOf maps type names to java.sql.Types codes.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.sql.Types;

public class DBObject implements DBItem {

    /**
     * Pushdown type codes, compared with the entry's pushdownType string.
     */
    protected final String DBFUNCTION = "4";
    protected final String DBKEYWORD = "5";
    protected final String DBEXPRESS = "6";
    protected final String DBJOIN = "7";
    protected final String DBTOPN = "8";

    protected String dBItem;

    protected String resultDataType;

    /**
     * Default string quote, replaced by the bundle's STRING_QUOTATION keyword when one is defined.
     */
    protected String quote = "'";

    protected Parm[] ps;

    protected ResourceValue rv;

    protected void initDBItem(DBResourceBundle dbRB, String dbItemName, Parm[] parms) {
        this.dBItem = dbItemName;
        this.ps = parms;
        if (DBKeyWord.getDBKeyWord(dbRB, "STRING_QUOTATION") != null) {
            quote = DBKeyWord.getDBKeyWord(dbRB, "STRING_QUOTATION").trim();
        }
        // The entry is found by item name plus comma-joined parameter types; when nothing matches,
        // rv and resultDataType stay null.
        rv = dbRB.getResourceValue(this.dBItem, joinTypes(this.ps));
        if (rv != null) {
            resultDataType = rv.getResultDataType().trim();
        }
    }

    protected void initDBItem(DBResourceBundle dbRB, String dbItemName, Parm parm) {
        Parm[] parms = new Parm[1];
        parms[0] = parm;
        initDBItem(dbRB, dbItemName, parms);
    }

    protected void initDBItem(DBResourceBundle dbRB, String dbItemName) {
        initDBItem(dbRB, dbItemName, new Parm[0]);
    }

    @Override
    public int getResultDataType() {
        return sqlTypeOf(resultDataType.toLowerCase());
    }

    @Override
    public Parm[] getParms() {
        return ps;
    }

    /**
     * Reorders the parameter values, applies the per-parameter offsets and quotes literal values where needed.
     */
    public static String[] transforParms(Parm[] parms, String order, String parmOffset, String quote) {
        String[] parmValue = new String[parms.length];

        int[] orderIndex = new int[parms.length];
        int[] offsetOfParm = new int[parms.length];
        for (int i = 0; i < orderIndex.length; i++) {
            orderIndex[i] = i;
            parmValue[i] = "";
        }

        // Order entries are source indexes and must be below parms.length; missing entries default
        // to 0, since transforOrder stops at the last listed value.
        if (order.trim().equals("") == false) {
            orderIndex = transforOrder(order, parms.length);
        }
        if (parmOffset.trim().equals("") == false) {
            offsetOfParm = transforOrder(parmOffset, parms.length);
        }

        // Offsets follow original parameter positions rather than output slots and go inside any
        // added quotes, e.g. a DbChar literal abc with offset list "1" becomes 'abc+1'.
        for (int i = 0; i < orderIndex.length; i++) {
            boolean quoted = false;
            String tmpStr = parms[orderIndex[i]].getValue().trim();
            if (tmpStr.startsWith(quote) && tmpStr.endsWith(quote)) {
                quoted = true;
            } else if (tmpStr.startsWith("(") && tmpStr.endsWith(")")) {
                quoted = true;
            }
            // A quote is added only for these four types when getParmType() is 0 and the value is
            // not already wrapped in the quote or in parentheses.
            if (isDateOrTimeType(parms[orderIndex[i]].getType()) && parms[orderIndex[i]].getParmType() == 0 && quoted == false) {
                parmValue[i] += quote;
            }
            parmValue[i] += tmpStr;
            if (offsetOfParm[orderIndex[i]] > 0) {
                parmValue[i] += "+" + offsetOfParm[orderIndex[i]];
            } else if (offsetOfParm[orderIndex[i]] < 0) {
                parmValue[i] += offsetOfParm[orderIndex[i]];
            }
            if (isDateOrTimeType(parms[orderIndex[i]].getType()) && parms[orderIndex[i]].getParmType() == 0 && quoted == false) {
                parmValue[i] += quote;
            }
        }
        return parmValue;
    }

    /**
     * E.g. types DbChar and DbDate give "DbChar,DbDate"; no parameters give "".
     */
    private String joinTypes(Parm[] parms) {
        int len = parms.length;
        String types = "";
        for (int i = 0; i < len; i++) {
            types += parms[i].getType();
            if (i < len - 1) types += ",";
        }
        return types;
    }

    /**
     * Parameter types whose literal values get quoted.
     */
    private static boolean isDateOrTimeType(String type) {
        boolean isDT = false;
        if (type.equals("DbDate")) isDT = true;
        if (type.equals("DbChar")) isDT = true;
        if (type.equals("DbTime")) isDT = true;
        if (type.equals("DbTimestamp")) isDT = true;
        return isDT;
    }

    /**
     * Joins the formatted values with commas and no spaces, e.g. values a and 2 give "a,2".
     */
    protected String getParmType(Parm[] parms, String order, String parmOffset, String quote) {
        String[] parmValue = new String[parms.length];
        String[] parmUnit = transforParms(parms, order, parmOffset, quote);
        String valueString = "";
        for (int i = 0; i < parms.length; i++) {
            valueString += parmUnit[i];
            if (i < parms.length - 1) valueString += ",";
        }
        return valueString;
    }

    /**
     * Reads up to maxValue comma-separated signed integers; e.g. "1,0" with maxValue 3 gives
     * {1,0,0}, and values beyond maxValue are ignored.
     */
    protected static int[] transforOrder(String orderString, int maxValue) {
        int[] ind = new int[maxValue];
        int offset = 0;
        for (int i = 0; i < ind.length; i++) {
            int expTextStop = orderString.indexOf(",", offset);
            String tmp = (expTextStop < 0) ? orderString.substring(offset).trim() :
                    orderString.substring(offset, expTextStop).trim();
            offset = expTextStop + 1;
            ind[i] = parseOffsetValue(tmp);
            if (expTextStop < 0) break;
        }
        return ind;
    }

    /**
     * Keeps an optional sign and the leading digits, stopping at the first other character; e.g.
     * "-12ab" gives -12, while "" or "x" gives 0.
     */
    private static int parseOffsetValue(String expression) {
        String str = expression.trim();
        int valid = 0;
        String symbol = "";
        if (str.equals("")) return 0;
        if (str.getBytes()[0] == '+') {
            str = str.substring(1);
        } else if (str.getBytes()[0] == '-') {
            str = str.substring(1);
            symbol = "-";
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit((char) (str.getBytes()[i])) == true) {
                valid++;
            } else {
                str = str.substring(0, valid);
            }
        }
        if (str.equals("")) return 0;
        return (int) Long.parseLong(symbol + str);
    }

    /**
     * Formats a result offset with an explicit sign: "7" and "+7" give "+7", "-3" gives "-3", and
     * "" or "0" give "".
     */
    protected String getOffset(String offStr) {
        String offset = "";
        String mark = "+";
        if (offStr.equals("") || offStr.equals("0")) return offset;
        if (offStr.getBytes()[0] == '+') offStr = offStr.substring(1);
        if (offStr.getBytes()[0] == '-') {
            offStr = offStr.substring(1);
            mark = "-";
        }
        offset = mark + parseOffsetValue(offStr);
        return offset;
    }

    @Override
    public String getKey() {
        return dBItem + "/" + joinTypes(ps);
    }

    /**
     * Unknown names give 0, which the subclasses treat as unsupported and answer with null;
     * "money" maps to NUMERIC, and "boolean" and "byte" map to BIT.
     */
    private int sqlTypeOf(String type) {

        if (type.equals("bigint")) return Types.BIGINT;
        if (type.equals("binary")) return Types.BINARY;
        if (type.equals("bit") || type.equals("byte")) return Types.BIT;
        if (type.equals("char")) return Types.CHAR;
        if (type.equals("date")) return Types.DATE;
        if (type.equals("datetime")) return Types.TIMESTAMP;
        if (type.equals("decimal")) return Types.DECIMAL;
        if (type.equals("double")) return Types.DOUBLE;
        if (type.equals("float")) return Types.FLOAT;
        if (type.equals("int") || type.equals("integer")) return Types.INTEGER;
        if (type.equals("money")) return Types.NUMERIC;
        if (type.equals("numeric") || type.equals("number")) return Types.NUMERIC;
        if (type.equals("time")) return Types.TIME;
        if (type.equals("timestamp")) return Types.TIMESTAMP;
        if (type.equals("varchar")) return Types.VARCHAR;
        if (type.equals("boolean")) return Types.BIT;

        return 0;
    }
}
