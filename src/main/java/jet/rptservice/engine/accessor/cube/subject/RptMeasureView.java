package jet.rptservice.engine.accessor.cube.subject;

/**
 * A measure as a cube view shows it.
 */
public class RptMeasureView {

	private String name;

	/**
	 * The name is kept as given, and null is not rejected.
	 */
	public RptMeasureView(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
