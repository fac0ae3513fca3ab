package jet.util;

/**
 * A catalog object that refers to another or is referred to: its name and resource type.
 */
public class ReferObject
{
    public String objName;
    /**
     * objType is the number that ReferRelationConstants.refTypeDesc shows.
     */
    public int objType;

    public ReferObject(String objName, int objType)
    {
        this.objName = objName;
        this.objType = objType;
    }
}
