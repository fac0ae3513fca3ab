package jet.rptservice.engine.accessor.cube.subject;

/**
 * A dimension of the cube of a data set: its name in the cube and the mapping name of the field
 * it is made of.
 */
public class RptDimension {

	private String name;
	private String mappingName;

	/**
	 * Both values are kept as given, and neither is checked or required to be non-null.
	 */
	public RptDimension(String name, String mappingName) {
		this.name = name;
		this.mappingName = mappingName;
	}

	public String getName() {
		return name;
	}

	public String getmappingName() {
		return mappingName;
	}
}
