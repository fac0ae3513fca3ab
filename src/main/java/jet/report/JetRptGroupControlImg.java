package jet.report;

/**
 * The image a viewer clicks to open or close a group (drill down in place).
 */
public class JetRptGroupControlImg extends JetRptPicture {

	/**
	 * Overrides the "Image" prefix of the plain picture.
	 */
	public String getInstancePrefix() {
		return "GroupControlImg";
	}
}
