/*
 * Turns a CubeModel into a data-engine cube query. The query is created for the cube ID and linked
 * to the raw-data query. Each model dimension then becomes a Dimension keyed by its mapping name,
 * and each measure becomes a MeasureMember with an aggregation type converted from its integer
 * code. A DSException from any step is passed on to the caller, and for a failing dimension or
 * measure its names are logged first.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

/**
 * to transform the cube information to jdataengine's cube query cmd.
 *
 */
public class CubeQueryBuilder {

	/**
	 * build a jdataengine cube query cmd.
	 * @param dataEngine jdataengine's engine obj
	 * @param rawDataQueryID id of raw data query inputed to dataengine's query engine
	 * @param cubeID id of cube obj inputed to dataengine
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public final static JCubeQuery buildCubeQuery(JDataEngine dataEngine,
			int rawDataQueryID, int cubeID,
			CubeModel cube) throws DSException, JRScheduleException {

		JRLog.trace(6, "CubeQueryBuilder.buildCubeQuery(..).." +
				" rawDataQueryId: " + rawDataQueryID + "  CubeModel: " + cube);

		JCubeQuery cubeQuery      = null;
		try {
			// The base ID can only be set once the query object exists. If creation throws, the
			// method ends before the base is linked.
			cubeQuery = dataEngine.createCubeQuery(cubeID);
		} catch (DSException ex) {
			throw ex;
		}

		try {
			cubeQuery.setBaseID(rawDataQueryID);
		} catch (DSException ex1) {
			throw ex1;
		}

		Dimension[] dimensions;
		{
			RptDimension[] dim = cube.getDimensions();
			// A model without dimensions gives a zero-length array instead of null, so
			// setDimensions always receives an array.
			int index = (dim == null) ? 0 : dim.length;
			dimensions = new Dimension[index];
			String dimension = null, mappingName = null;
			for (int i = 0; i < index; i++) {
				dimension = dim[i].getName();
				mappingName = dim[i].getmappingName();
				try {
					// The mapping name becomes a NormalKey, which ties the dimension to a raw-data
					// column while the name labels it in the cube.
					dimensions[i] = new Dimension(dimension, new NormalKey(mappingName), null);
				} catch (DSException ex2) {
					JRLog.trace(5, "dimension name: " + dimension +
							" mapping name: " + mappingName);
					throw ex2;
				}
			}
		}

		MeasureMember[] measureMembers;
		{
			RptMeasure[] msr = cube.getMeasures();
			int index  = (msr == null) ? 0 : msr.length;
			measureMembers = new MeasureMember[index];

			AggregationType aggType;
			String measure = null, mappingName = null;
			for (int i = 0; i < index; i++) {
				// The code is converted before the MeasureMember is built, so an unknown code
				// throws JRScheduleException and no member is created for that measure.
				aggType = toAggregationType(msr[i].getFunctionType());
				measure = msr[i].getName();
				mappingName = msr[i].getmappingName();
				try {
					measureMembers[i] =
						new MeasureMember(measure, mappingName, aggType);
				} catch (DSException ex3) {
					JRLog.trace(5, "measure name: " + measure +
							" mapping name: " + mappingName);
					throw ex3;
				}
			}
		}
		try {
			// Measures are set before dimensions. The options then turn off group pushdown, order
			// pushdown and value change on the query.
			cubeQuery.setMeasureMembers(measureMembers);
			cubeQuery.setDimensions(dimensions);
			CubeQueryOption option = new CubeQueryOption();
			option.setPushdownGroup(false);
			option.setValueChange(false);
			option.setPushdownOrder(false);
			cubeQuery.setOption(option);
		} catch (DSException ex) {
			throw ex;
		}

		return cubeQuery;
	}

	/**
	 * Maps codes 0 to 9 in turn to COUNT, SUM, MIN, MAX, DISTINCTCOUNT, AVERAGE, POPULATIONSTDDEV,
	 * POPULATIONVARIANCE, STDDEV and VARIANCE; for example, 5 gives AVERAGE.
	 */
	private static AggregationType toAggregationType(int aggFunction) throws JRScheduleException {
		AggregationType r = null;
		switch (aggFunction) {
		case 0:
			r = AggregationType.COUNT;
			break;
		case 1:
			r = AggregationType.SUM;
			break;
		case 2:
			r = AggregationType.MIN;
			break;
		case 3:
			r = AggregationType.MAX;
			break;
		case 4:
			r = AggregationType.DISTINCTCOUNT;
			break;
		case 5:
			r = AggregationType.AVERAGE;
			break;
		case 6:
			r = AggregationType.POPULATIONSTDDEV;
			break;
		case 7:
			r = AggregationType.POPULATIONVARIANCE;
			break;
		case 8:
			r = AggregationType.STDDEV;
			break;
		case 9:
			r = AggregationType.VARIANCE;
			break;
		default:
			// Any other code, such as 12 or -1, throws, and the offending code is passed as a
			// string parameter of the exception.
			throw new JRScheduleException(220027,
					new String[]{String.valueOf(aggFunction)}, null);
		}
		return r;
	}
}
