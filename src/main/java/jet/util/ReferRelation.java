package jet.util;

/**
 * That one catalog object of a data source refers to another.
 */
public class ReferRelation
{
    public String dataSource;
    public String fromObjName;
    public int fromObjType;
    public String toObjName;
    public int toObjType;

    public ReferRelation(String dataSource, String fromObjName, int fromObjType, String toObjName, int toObjType)
    {
        this.dataSource = dataSource;
        this.fromObjName = fromObjName;
        this.fromObjType = fromObjType;
        this.toObjName = toObjName;
        this.toObjType = toObjType;
    }
}
