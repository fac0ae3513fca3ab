/*
 * A calculated member for dimension views that adds no state or behaviour and inherits the hidden
 * flag, precedence lists and attribute values from CalculatedMemberImpl.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewMember;

public class DimensionViewMemberImpl extends  CalculatedMemberImpl implements DimensionViewMember
{
    private static String currentMemberSuffix = "_CurrentMember";

    public DimensionViewMemberImpl(String name) throws DSException
    {
        super(name);
    }
}
