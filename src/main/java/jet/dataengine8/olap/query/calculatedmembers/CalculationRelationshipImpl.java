/*
 * Links two calculated members as superior and inferior in a precedence relationship, under names
 * derived from the ones it is given.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class CalculationRelationshipImpl extends  NamedObjectSupport implements CalculationRelationship
{
    private CalculatedMember superiorPrecedence;
    private CalculatedMember inferiorPrecedence;

    /**
     * Appends _CalRelationShip to both names before passing them up. For example, Cube.Sales and
     * Sales become Cube.Sales_CalRelationShip and Sales_CalRelationShip, and a null argument
     * becomes null_CalRelationShip through string concatenation.
     */
    public CalculationRelationshipImpl(String qualifyName, String name)
    {
    	super(qualifyName+"_CalRelationShip",name+"_CalRelationShip");
    }

    /**
     * Either end may be set on its own, and neither setter updates the members' own precedence
     * lists.
     */
    public void setSuperiorPrecedence(CalculatedMember superiorPrecedence)
            throws DSException
    {
        this.superiorPrecedence = superiorPrecedence;
    }

    public CalculatedMember getSuperiorPrecedence() throws DSException
    {
        return superiorPrecedence;
    }

    public void setInferiorPrecedence(CalculatedMember inferiorPrecedence)
            throws DSException
    {
        this.inferiorPrecedence = inferiorPrecedence;
    }

    public CalculatedMember getInferiorPrecedence() throws DSException
    {
        return inferiorPrecedence;
    }

}
