package jet.report;

/**
 * A DB field whose value is shown as media (an image read from the column) rather than text.
 */
public class JetRptMediaField extends JetRptDBField {

	public JetRptMediaField() {
		super();
		style.setDefault(JRObjectTemplate.MEDIAFIELD_STL);
		// A style list already present is kept; only a missing one is made, holding the media
		// style alone.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.MEDIAFIELD_STL);
			style.setList(v);
		}
	}

	public String getInstancePrefix() {
		return "MediaField";
	}
}
