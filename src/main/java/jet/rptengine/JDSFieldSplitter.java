package jet.rptengine;

import jet.datastream.DSField;

/**
 * Cuts a field that is higher than the space on a page into parts, one a page: each part is a
 * copy of the field that shows the band of its content from startY down, as high as the space.
 */
public class JDSFieldSplitter {
	private DSField field;

	private JDSFieldSplitter(DSField field) {
		this.field = field;
	}

	public static JDSFieldSplitter create(JDSDBField field) {
		return new JDSFieldSplitter(field);
	}

	public static JDSFieldSplitter create(JDSField field) {
		return new JDSFieldSplitter(field);
	}

	/**
	 * The part from startY: the rest of the field, or as much as spaceHeight holds. A peek
	 * makes the part the same way; the caller does not move on.
	 */
	public DSField split(int startY, int spaceHeight, boolean peek) {
		// Works on a copy, so the whole field stays intact for the next part.
		DSField part = (DSField) field.clone();
		int rest = Math.max(0, field.getHeight() - startY);
		// For example, height 500, startY 300 and space 150 give a part 150 high. A startY at or
		// past the height, or a negative space, gives 0.
		part.setHeight(Math.min(rest, Math.max(0, spaceHeight)));
		part.setStartYPos(startY);
		return part;
	}
}
