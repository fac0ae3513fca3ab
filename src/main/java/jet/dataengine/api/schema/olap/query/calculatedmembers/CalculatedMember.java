/*
 * Declares a calculated member. It can be hidden, it holds a collection of attribute values, and
 * it links to other members through two collections of calculation relationships, the master and
 * slave precedences. Attribute values and ordinate operators are made through its create methods,
 * and each collection can be added to, removed from or replaced whole.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;

public interface CalculatedMember extends JMember
{
	public void addMasterPrecedence(CalculationRelationship d) throws DSException;
	public void addSlavePrecedence(CalculationRelationship d) throws DSException;
	public AttributeValue createAttributeValue() throws DSException;
	public OrdinateOperator createOrdinateOperator() throws DSException;
	public Collection getAttributeValue() throws DSException;
	/**
	 * The hidden flag is read with getIsHidden and written with setIsHidden, not with an isHidden
	 * getter.
	 */
	public boolean getIsHidden() throws DSException;
	public Collection getMasterPrecedence() throws DSException;
	public Collection getSlavePrecedence() throws DSException;
	public void removeAttributeValue(AttributeValue d) throws DSException;
	public void removeMasterPrecedence(CalculationRelationship d) throws DSException;
	public void removeSlavePrecedence(CalculationRelationship d) throws DSException;
	public void setAttributeValue(Collection attributeValue) throws DSException;
	public void setIsHidden(boolean isHidden) throws DSException;
	public void setMasterPrecedence(Collection masterPrecedence) throws DSException;
	public void setSlavePrecedence(Collection slavePrecedence) throws DSException;
}
