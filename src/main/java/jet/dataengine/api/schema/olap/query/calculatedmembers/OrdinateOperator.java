/*
 * Declares a named operator on ordinates. It holds an operator, an operator type, an ordered list
 * of inputs and a null handling setting. Inputs are added one at a time, removed or replaced as a
 * whole list, and null handling is either built through createNullHandling or set directly.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.Operator;
import jet.dataengine.api.schema.olap.enumerations.OperatorType;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface OrdinateOperator extends NamedObject
{
	public void addInput(OperatorInput input) throws DSException;
	public NullHandling createNullHandling() throws DSException;
	public List getInput() throws DSException;
	public NullHandling getNullHandling() throws DSException;
	public Operator getOperator() throws DSException;
	public OperatorType getOperatorType() throws DSException;
	public void removeInput(OperatorInput input) throws DSException;
	public void setInput(List input) throws DSException;
	public void setNullHandling(NullHandling nullHandling) throws DSException;
	public void setOperator(Operator operator) throws DSException;
	public void setOperatorType(OperatorType type) throws DSException;
}
