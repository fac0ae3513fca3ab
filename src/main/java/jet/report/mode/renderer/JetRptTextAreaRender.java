package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * A Text Area Renderer. ("textarea" element)
 */
public class JetRptTextAreaRender extends JetRptRenderer {

	/**
	 * The properties are created by the field initializers, which run after super() and its
	 * removal of groups, so they survive.
	 */
	public JetRptTextAreaRender() {
		super();
	}

	/**
	 * The type for Col
	 */
	private JetNumber columns = new JetNumber(this, PropertyNameConstant
			.getNameByID(573), 20);

	/**
	 * The type for Rows
	 */
	private JetNumber numberLines = new JetNumber(this, PropertyNameConstant
			.getNameByID(1293), 0);

	/**
	 * The type to represent whether autowarp
	 */
	private JetBoolean autowarp = new JetBoolean(this, PropertyNameConstant
			.getNameByID(30), false);

	/**
	 * An empty default web value, taken from the database while valueFromDB is true.
	 */
	protected JetString webValue = new JetString(this, PropertyNameConstant
			.getNameByID(1822), "");
	protected JetBoolean valueFromDB = new JetBoolean(this,
			PropertyNameConstant
					.getNameByID(1753),
			true);

	/**
	 * The type to represent the name
	 */
	private JetString name = new JetString(this, PropertyNameConstant
			.getNameByID(1277));
	/**
	 * The type to represent whether read-only
	 */
	private JetBoolean readOnly = new JetBoolean(this, PropertyNameConstant
			.getNameByID(636));
	/**
	 * The type for tabs
	 */
	private JetNumber tabIndex = new JetNumber(this, PropertyNameConstant
			.getNameByID(1640));
	/**
	 * The type for alt
	 */
	private JetString alt = new JetString(this, PropertyNameConstant
			.getNameByID(1194));

	/**
	 * The type for language
	 */
	private JetString lang = new JetString(this, PropertyNameConstant
			.getNameByID(634));
	/**
	 * The type for title
	 */
	private JetString title = new JetString(this, PropertyNameConstant
			.getNameByID(1975));
	/**
	 * The type for dir
	 */
	private JetString dir = new JetString(this, PropertyNameConstant
			.getNameByID(8));

	/**
	 * The type for whether disable
	 */
	private JetBoolean disabled = new JetBoolean(this, PropertyNameConstant
			.getNameByID(1424));
	/**
	 * The type for max leghth
	 */
	public JetNumber maxlength = new JetNumber(this, PropertyNameConstant
			.getNameByID(1265), 20);

	/**
	 * The type for check
	 */
	public JetBoolean checked = new JetBoolean(this, PropertyNameConstant
			.getNameByID(577));

	/**
	 * The type for access key
	 */
	public JetString accesskey = new JetString(this, PropertyNameConstant
			.getNameByID(4));

	public JetString src = new JetString(this, PropertyNameConstant
			.getNameByID(1581));

	public JetString usemap = new JetString(this, PropertyNameConstant
			.getNameByID(1744));

	private JetNumber size = new JetNumber(this, PropertyNameConstant
			.getNameByID(1557));

	/**
	 * 5 is the code under which the factory builds this renderer.
	 */
	public int getRenderType() {
		return 5;
	}

	/**
	 * Event codes this renderer supports; it has 70 added compared with the text field.
	 */
	public static final int[] AVIABLE_EVENTTYPE = {
			13, 16, 17, 18, 25, 38, 42, 43, 44, 48, 51, 52, 53, 54, 70, 71 };

	/**
	 * return an array of the aviable supported RptEvent types of this render
	 */

	public int[] getSupportEventTypes() {

		// The shared static array is returned, so a caller that changes it changes every text
		// area.
		return AVIABLE_EVENTTYPE;

	}

	/**
	 * A linear scan, good enough for sixteen entries.
	 */
	public boolean isSupportEventType(int eventType) {
		int len = AVIABLE_EVENTTYPE.length;

		for (int i = 0; i < len; i++) {
			if (AVIABLE_EVENTTYPE[i] == eventType) {
				return true;
			}
		}

		return false;
	}

	public String getInstancePrefix() {
		return "RenderTextArea";
	}

	/**
	 * A capacity of 19 matches the nineteen entries, though the default load factor still lets the
	 * map resize once.
	 */
	private static final HashMap indexMap = new HashMap(19);
	static {
		// Indexes follow the order of insertion, so reordering these lines renumbers every later
		// property: NumberLines is 0 and WebValue is 18.
		int k = 0;
		indexMap.put("NumberLines", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("CharactorWidth", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("TabIndex", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Maxlength", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Autowarp", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Checked", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("ValueFromDB", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Disabled", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Size", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Src", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Lang", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("rTitle", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("ReadOnly", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Accesskey", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Name", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Alt", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Usemap", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("Dir", new Integer(k++)); //$NON-NLS-1$
		indexMap.put("WebValue", new Integer(k++)); //$NON-NLS-1$
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

}
