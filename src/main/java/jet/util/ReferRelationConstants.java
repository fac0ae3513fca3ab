package jet.util;

/**
 * What the cross reference records of catalog objects share.
 */
public class ReferRelationConstants
{
    /**
     * How a resource type is shown in the log of the cross references: its number.
     */
    public static String refTypeDesc(int type)
    {
        // Any int is accepted; 3 gives "type 3".
        return "type " + type;
    }
}
