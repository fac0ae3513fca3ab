/*
 * Translates, for a given object, between a property's column name and its BL counterpart, using
 * one fixed name-to-BL-name table per class, looked up by class name. Both directions walk the
 * object's class chain from its runtime class up to, but not including, Object. Each uses the
 * table of the first class that has a matching entry, so a subclass table overrides its
 * superclass. The String methods do the name lookup; the JetObject overloads pass them the
 * property's name and then fetch the matching property from the object through nameToProperty.
 */
package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JStringToolKit;

/**
 * Address the mapping relationship between JetBLColumnable and JetColumnable.
 */
public class ColumnableMapping {

    /**
     * The keys of tableMaps are written with SP_REPLACE_PACKAGE where a class name has SP_PACKAGE,
     * and findTableFor converts names using these two.
     */
    public static final String SP_REPLACE_PACKAGE = "_";
    public static final String SP_PACKAGE = ".";

    /**
     * Each per-class table maps a column property name to its BL property name. The values within
     * each table are distinct, so a reverse lookup finds at most one key.
     */
    private static Hashtable jetRptFieldMap = new Hashtable(4);

    private static Hashtable ctAggInfoMap = new Hashtable(1);

    private static Hashtable ctHdDbFieldMap = new Hashtable(1);

    private static Hashtable dbFieldMap = new Hashtable(1);

    private static Hashtable groupFilterMap = new Hashtable(2);

    private static Hashtable groupPanelMap = new Hashtable(2);

    private static Hashtable rptMap = new Hashtable(1);

    private static Hashtable pictureMap = new Hashtable(4);

    private static Hashtable subLinkMap = new Hashtable(2);

    private static Hashtable paramFieldMap = new Hashtable(1);

    private static Hashtable sectionObjectMap = new Hashtable(1);

    private static Hashtable newTableMap = new Hashtable(2);

    /**
     * Maps a class key to its per-class table; it is filled once in the static block and only read
     * afterwards.
     */
    private static Hashtable tableMaps = new Hashtable(12);

    static {

        /* JetRptField */
        jetRptFieldMap.put("DetailJoin", "BLDetailJoin");
        jetRptFieldMap.put("MasterJoin", "BLMasterJoin");
        jetRptFieldMap.put("DetailCols", "BLDetailCols");
        jetRptFieldMap.put("MasterCols", "BLMasterCols");

        ctAggInfoMap.put("RelativeField", "BLColumnName");

        ctHdDbFieldMap.put("Orderby", "BLOrderBy");

        dbFieldMap.put("ColumnName", "BLColumnName");

        groupFilterMap.put("DBFieldName", "BLDBFieldName");
        groupFilterMap.put("Expression1", "BLExpression1");

        groupPanelMap.put("GroupBy", "BLColumnName");
        groupPanelMap.put("SortBy", "BLSortBy");

        rptMap.put("ColumnName", "BLColumnName");

        paramFieldMap.put("Parameter", "BLParameter");

        pictureMap.put("DetailJoin", "BLDetailJoin");
        pictureMap.put("MasterJoin", "BLMasterJoin");
        pictureMap.put("DetailCols", "BLDetailCols");
        pictureMap.put("MasterCols", "BLMasterCols");

        subLinkMap.put("MainColumn", "BLMainColumn");
        subLinkMap.put("SubColumn", "BLSubColumn");

        sectionObjectMap.put("SortBy", "BLSortBy");

        newTableMap.put("SortBy", "BLSortBy");

        // For example, an object whose runtime class is jet.report.JetRptGroupPanel resolves to
        // groupPanelMap, where GroupBy maps to BLColumnName and SortBy maps to BLSortBy.
        tableMaps.put("jet_report_JetRptField", jetRptFieldMap);
        tableMaps.put("jet_report_JetRptCTAggInfo", ctAggInfoMap);
        tableMaps.put("jet_report_JetRptCTHdDBField", ctHdDbFieldMap);
        tableMaps.put("jet_report_JetRptDBField", dbFieldMap);
        tableMaps.put("jet_report_JetRptGroupFilter", groupFilterMap);
        tableMaps.put("jet_report_JetRptGroupPanel", groupPanelMap);
        tableMaps.put("jet_report_JetRptMap", rptMap);
        tableMaps.put("jet_report_JetRptPicture", pictureMap);
        tableMaps.put("jet_report_JetRptSubLink", subLinkMap);
        tableMaps.put("jet_report_JetRptParameterField", paramFieldMap);
        tableMaps.put("jet_report_JetRptSectionObject", sectionObjectMap);
        tableMaps.put("jet_report_JetRptNewTable", newTableMap);

    }

    /**
     * Translates the BL name to the db column name.
     */
    public static JetColumnable getColumnNameByBLColumnName(
            JetObject obj,
            JetBLColumnable colAble) {
        // colAble must be a JetProperty, or the cast throws ClassCastException. The result is null
        // when the name has no mapping, or when the mapped property is missing or is not a
        // JetColumnable.
        String colName = getColumnNameByBLColumnName(obj, ((JetProperty) colAble)
                .getName());
        if (colName == null) return null;
        JetProperty p = obj.nameToProperty(colName);
        return p instanceof JetColumnable ? (JetColumnable) p : null;
    }

    public static String getColumnNameByBLColumnName(
            JetObject obj, String blColumnName) {
        Vector cls = collectClassHierarchy(obj);

        String className = null;
        String fieldName = null;
        String tableName = null;
        String newTableName = null;
        String mappingName = null;

        Hashtable tableMap = null;

        for (int i = 0; i < cls.size(); i++) {

            Class clazz = (Class) cls.get(i);
            tableMap = findTableFor(clazz.getName());

            // Classes with no table, or whose table lacks the BL name among its values, are
            // skipped, so the search moves on to the superclass.
            if (tableMap == null
                    || !tableMap.containsValue(blColumnName))
                continue;

            // Reverse lookup by scanning the keys: with groupPanelMap and BLSortBy this returns
            // SortBy. A null blColumnName makes Hashtable.containsValue above throw.
            Enumeration keys = tableMap.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                if (blColumnName.equals(tableMap.get(key)))
                    return key;
            }
            break;

        }
        return null;
    }

    /**
     * Translates the db column name to the BL name.
     */
    public static JetBLColumnable getBLColumnNameByColumnName(
            JetObject obj,
            JetColumnable colAble) {
        // Mirror of the BL-to-column overload, with the same cast precondition and the same null
        // results.
        String blColumnName = getBLColumnNameByColumnName(obj, ((JetProperty) colAble)
                .getName());
        if (blColumnName == null) return null;
        JetProperty p = obj.nameToProperty(blColumnName);
        return p instanceof JetBLColumnable ? (JetBLColumnable) p : null;
    }

    public static String getBLColumnNameByColumnName(
            JetObject obj, String columnName) {
        Vector cls = collectClassHierarchy(obj);

        String className = null;
        String fieldName = null;
        String tableName = null;
        String newTableName = null;

        Hashtable tableMap = null;

        for (int i = 0; i < cls.size(); i++) {
            Class clazz = (Class) cls.get(i);

            tableMap = findTableFor(clazz.getName());
            if (tableMap == null)
                continue;
            // Forward lookup, where the first class in the chain whose table has the key decides.
            // For example, ColumnName on a jet.report.JetRptDBField object gives BLColumnName. A
            // null columnName makes containsKey throw.
            String key = columnName;
            if (tableMap.containsKey(key)) {
                return (String) tableMap.get(key);
            }

        }
        return null;
    }

    /**
     * The most-derived class comes first in the result; a null o throws on getClass.
     */
    private static Vector collectClassHierarchy(JetObject o) {
        Vector ret = new Vector();

        Class clazz = o.getClass();
        while (clazz != Object.class) {
            ret.add(clazz);
            clazz = clazz.getSuperclass();
        }
        return ret;
    }

    /**
     * Returns null when the class has no table.
     */
    private static Hashtable findTableFor(String clz) {
        String tn = JStringToolKit.replaceAll(clz, SP_PACKAGE, SP_REPLACE_PACKAGE);
        return (Hashtable) tableMaps.get(tn);
    }

}
