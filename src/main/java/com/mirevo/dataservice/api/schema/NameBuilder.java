/*
 * Builds generated names from a prefix, the relation name, the attribute name and a counter,
 * joined by underscores, with the counter shared across all calls.
 */
package com.mirevo.dataservice.api.schema;

public class NameBuilder {

    public static final int Function = 1;
    public static final int Extend = 2;
    public static final int JoinName = 3;
    public static final int Aggregation = 4;
    public static final int RelationExpression = 5;
    public static final int GroupDetail = 6;

    private static long Seq = 0;

    /**
     * Synchronized on the class, so concurrent callers never read the same Seq. A type outside 1
     * to 6 matches no case and leaves the prefix empty.
     */
    public static synchronized String getName(int type, String relationName, String attributeName) {
        String name = "";
        String tmp = "";
        String prefix = "";
        String suffix = "";
        switch (type) {
            case Function:
                prefix = "Function_";
                break;
            case Extend:
                prefix = "Extend_";
                break;
            case JoinName:
                prefix = "JoinName_";
                break;
            case Aggregation:
                prefix = "Aggregation_";
                break;
            case RelationExpression:
                prefix = "RelationExpression_";
                break;
            case GroupDetail:
                prefix = "GroupDetail_";
                break;
        }
        // A null or empty name is replaced by a placeholder. For example, getName(Extend,
        // "Orders", null) with Seq at 7 gives Extend_Orders_AttributeName_7 and leaves Seq at 8.
        if (relationName == null || relationName.equals(tmp))
            suffix += "RelationName_";
        else
            suffix += relationName + "_";
        if (attributeName == null || attributeName.equals(tmp))
            suffix += "AttributeName_";
        else
            suffix += attributeName + "_";
        suffix += Seq;
        name = prefix + suffix;
        Seq++;
        return name;
    }

}
