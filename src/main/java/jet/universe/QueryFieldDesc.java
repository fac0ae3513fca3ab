/*
 * A mutable record for one column of a query result: its kind, the table it comes from (qualifier,
 * owner, name, optional alias), its name and its SQL type details. The full constructor assigns
 * every field directly, and toString prints one field per line.
 */
package jet.universe;

/**用于描述查询结果集中字段的信息。
 *
 */
public class QueryFieldDesc
{
    /**
     * Allowed values of iFieldType. According to the field comments below, qualifier and owner are
     * empty for every kind except a database table field.
     */
    public static final int TABLE_FIELD = 1;
    public static final int COMPUTED_COLUMN = 2;
    public static final int FORMULA = 3;
    public static final int PARAMETER = 4;

    /** 字段或列的类型 */
    public int iFieldType;

    /** 该字段所在的表的Qualifier。当该字段不是数据库表中的字段时为空。 */
    public String strTableQualifier;

    /** 该字段所在的表的Owner。当该字段不是数据库表中的字段时为空。 */
    public String strTableOwner;

    /** 该字段所在的表的Name。 */
    public String strTableName;

    /** 该字段所在的表是否有别名 */
    public boolean bTableAlias;

    /** 该字段所在的表的别名 */
    public String strTableAlias;

    public String strFieldName;

    public int iSqlType;
    public int iPrecision;
    public int iScale;
    public int iNullable;

    /**
     * Leaves iFieldType at 0, which matches none of the four kinds. The strings stay null,
     * bTableAlias stays false and the numeric type fields stay 0 until assigned.
     */
    public QueryFieldDesc()
    {
    }

    public QueryFieldDesc(int iFieldType, String strTableQualifier,
        String strTableOwner, String strTableName, boolean bTableAlias,
        String strTableAlias, String strFieldName,
        int iSqlType, int iPrecision, int iScale, int iNullable)
    {
        this.iFieldType = iFieldType;
        this.strTableQualifier = strTableQualifier;
        this.strTableOwner = strTableOwner;
        this.strTableName = strTableName;
        this.bTableAlias = bTableAlias;
        this.strTableAlias = strTableAlias;
        this.strFieldName = strFieldName;
        this.iSqlType = iSqlType;
        this.iPrecision = iPrecision;
        this.iScale = iScale;
        this.iNullable = iNullable;
    }

    /**
     * Meant for debugging; null strings print as "null", e.g. "strTableAlias: null" when the table
     * has no alias.
     */
    public String toString()
    {
        return (
            "Query Field Description\n=======================\n" +
            "iFieldType: " + iFieldType + '\n' +
            "strTableQualifier: " + strTableQualifier + '\n' +
            "strTableOwner: " + strTableOwner + '\n' +
            "strTableName: " + strTableName + '\n' +
            "bTableAlias: " + bTableAlias + '\n' +
            "strTableAlias: " + strTableAlias + '\n' +
            "strFieldName: " + strFieldName + '\n' +
            "iSqlType: " + iSqlType + '\n' +
            "iPrecision: " + iPrecision + '\n' +
            "iScale: " + iScale + '\n' +
            "iNullable: " + iNullable);
    }
    
}
