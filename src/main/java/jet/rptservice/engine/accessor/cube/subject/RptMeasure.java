package jet.rptservice.engine.accessor.cube.subject;

/**
 * A measure of the cube of a data set: its name in the cube, the mapping name of the field it
 * sums up and its aggregate function (0..9, as the cube query builder maps them).
 */
public class RptMeasure {

	private String name;
	private String mappingName;
	private int functionType;

	/**
	 * All values are kept as given, and a function type outside 0..9 is not rejected here.
	 */
	public RptMeasure(String name, String mappingName, int functionType) {
		this.name = name;
		this.mappingName = mappingName;
		this.functionType = functionType;
	}

	public String getName() {
		return name;
	}

	public String getmappingName() {
		return mappingName;
	}

	public int getFunctionType() {
		return functionType;
	}
}
