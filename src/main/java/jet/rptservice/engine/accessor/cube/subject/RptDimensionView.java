package jet.rptservice.engine.accessor.cube.subject;

/**
 * A dimension as a cube view shows it on a row or column edge: its name and how its members are
 * sorted.
 */
public class RptDimensionView {

	private String name;
	private int sortType;

	/**
	 * The sort type is kept as given, with no check of its value.
	 */
	public RptDimensionView(String name, int sortType) {
		this.name = name;
		this.sortType = sortType;
	}

	public String getName() {
		return name;
	}

	public int getSortType() {
		return sortType;
	}
}
