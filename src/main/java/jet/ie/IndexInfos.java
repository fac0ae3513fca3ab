package jet.ie;

import java.util.Vector;

/**
 * The index information of a result set data file, as RSDInfo gives it, kept until the file is
 * saved.
 */
public class IndexInfos {

	private Vector infos = new Vector();

	public IndexInfos() {
	}

	public void setInfos(Vector infos) {
		// The vector is kept as given, not copied, so later changes to it show here.
		this.infos = infos;
	}

	public Vector getInfos() {
		return infos;
	}
}
