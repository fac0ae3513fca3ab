/*
 * Describes a cube query on top of JQuery: identifiers, the dimensions, measure members and
 * details to fetch, and a CubeQueryOption for the run.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public interface JCubeQuery extends JQuery {
	int getCubeQueryId() throws DSException;

	int getBaseId() throws DSException;

	void setBaseID(int baseId) throws DSException;

	void setDimensions(Dimension[] dimensions) throws DSException;

	Dimension[] getDimensions() throws DSException;

	void setMeasureMembers(MeasureMember[] measureMembers) throws DSException;

	MeasureMember[] getMeasureMembers() throws DSException;

	/**
	 * Each Detail passed here already has a non-blank name and mapping name, which its constructor
	 * checks.
	 */
	void setDetails(Detail[] details) throws DSException;

	Detail[] getDetails() throws DSException;

	CubeQueryOption getOption() throws DSException;

	void setOption(CubeQueryOption option) throws DSException;
}
