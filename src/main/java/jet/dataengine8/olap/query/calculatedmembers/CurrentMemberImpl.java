/*
 * A member that adds one MemberQuantifierType setting to the base member and stores and returns
 * that setting unchanged.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

public class CurrentMemberImpl extends  MemberImpl implements CurrentMember
{
    private static String currentMemberSuffix = "_CurrentMember";

    /**
     * Null until setMemberQuantifier is called, because the constructor leaves it unset.
     */
    protected MemberQuantifierType memberQuantifierType;

    /**
     * Passes the name straight to MemberImpl without adding a suffix.
     */
    public CurrentMemberImpl(String name) throws DSException
    {
        super(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember#getMemberQuantifier()
     */
    public MemberQuantifierType getMemberQuantifier() throws DSException
    {
        return this.memberQuantifierType;
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember#setMemberQuantifier(jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType)
     */
    public void setMemberQuantifier(MemberQuantifierType memberQuantifier)
            throws DSException
    {
        this.memberQuantifierType = memberQuantifier;

    }
}
