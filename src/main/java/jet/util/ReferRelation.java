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

    /**
     * One line of an export: the data source, then the referring and the referred object with
     * their types, as the export's heading "DataSource  FromObject[Type] => ToObject[Type]" reads.
     */
    public String toString()
    {
        // Each line ends with a space and \n, so lines can be written one after another under the
        // heading.
        return dataSource + "  " + fromObjName + "[" + ReferRelationConstants.refTypeDesc(fromObjType) + "] => "
            + toObjName + "[" + ReferRelationConstants.refTypeDesc(toObjType) + "] \n";
    }
}
