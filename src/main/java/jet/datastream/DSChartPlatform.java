package jet.datastream;

/**
 * The result of a chart: its platform, with the datasets its values come from.
 */
public class DSChartPlatform extends DSContainer {

	public DSChartPlatform() {
	}

	public Object clone() {
		return dup(new DSChartPlatform());
	}

	public DSChartPlatform dup(DSChartPlatform result) {
		super.dup(result);
		return result;
	}
}
