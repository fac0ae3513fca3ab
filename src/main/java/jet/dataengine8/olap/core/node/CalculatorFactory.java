package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * Chooses the calculator of a measure by its type; counts are taken from the detail rows of the
 * relation, read from the measure's column.
 */
public class CalculatorFactory
{
	public static ACalculator createCalculator(IRelationData relationData, int columnIndex,
		int nodeValueIndex, int dataType) throws DSException
	{
		// The count is always taken from the detail rows of relationData at columnIndex, whatever
		// the measure type.
		ICountCalculator counter = new CountCalculatorBaseDetail(relationData, dataType, columnIndex);
		// These cases must match AggregatorFactory, so that each calculator finds the slot kind it
		// casts to.
		switch (dataType)
		{
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DoubleCalculator(counter, nodeValueIndex, dataType);
		case Types.DECIMAL:
			return new BigDecimalCalculator(counter, nodeValueIndex, dataType);
		default:
			return new ComparableCalculator(counter, nodeValueIndex, dataType);
		}
	}
}
