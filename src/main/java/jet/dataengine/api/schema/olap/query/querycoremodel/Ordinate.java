/*
 * Declares what every query ordinate has, DimensionView among them. It has an ordered list of
 * calculated members, which can be created at a default place or before or after an existing
 * member, and a list of operator inputs created from an OperatorInputType. Each list can be read,
 * have single items removed, or be replaced as a whole.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.OperatorInputType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

public interface Ordinate extends QueryObject
{
	public CalculatedMember createCalculatedMember() throws DSException;
	public CalculatedMember createCalculatedMemberAfter(CalculatedMember target) throws DSException;
	public CalculatedMember createCalculatedMemberBefore(CalculatedMember target) throws DSException;
	public OperatorInput createOperatorInput(OperatorInputType operatorInputType) throws DSException;
	public List getCalculatedMember() throws DSException;
	public List getOperatorInputs() throws DSException;
	public void removeCalculatedMember(CalculatedMember calculatedMember) throws DSException;
	public void removeOperatorInputs(OperatorInput operatorInput) throws DSException;
	public void setCalculatedMember(List calculatedMember) throws DSException;
	public void setOperatorInputs(List operatorInputs) throws DSException;
}
